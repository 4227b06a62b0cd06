// Stand-in for Microsoft App Center Analytics: events are dropped.
package com.microsoft.appcenter.analytics;

import java.util.Map;

public final class Analytics {

    public static void trackEvent(String name) {
    }

    public static void trackEvent(String name, Map<String, String> properties) {
    }

    /** Called by the app with no visible meaning; does nothing. */
    public static void w() {
    }
}
