// Stand-in for the Google Analytics hit builder (screen view / event): builds an empty map, no-op.
package analytics;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsEventBuilder {

    public static AnalyticsEventBuilder create() {
        return new AnalyticsEventBuilder();
    }

    public static AnalyticsEventBuilder createEvent(String category, String action, String label) {
        return new AnalyticsEventBuilder();
    }

    public Map<String, String> build() {
        return new HashMap<>();
    }
}
