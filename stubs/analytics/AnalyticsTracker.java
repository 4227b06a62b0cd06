// Stand-in for the Google Analytics tracker wrapper: a no-op that keeps no data and sends nothing.
package analytics;

import android.content.Context;

import java.util.Map;

public final class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> event) {
    }

    public void stop() {
    }

    public void dispatch() {
    }
}
