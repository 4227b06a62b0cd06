// Stand-in for Microsoft App Center Crashes: the service class handed to AppCenter, plus the
// parts its crash-log routing (com.microsoft.appcenter.crashes.CrashLogRouter) uses. Reports nothing.
package com.microsoft.appcenter.crashes;

import crash.minidump.MinidumpHolder;
import crashlogs.ErrorLog;

public final class Crashes {

    /** Builds the report of a crash log; the stand-in keeps none. */
    public MinidumpHolder buildErrorReport(ErrorLog errorLog) {
        return new MinidumpHolder();
    }

    /** The crash channel's listener; crashes is the Crashes it belongs to. */
    public static class ChannelListener {
        public Crashes crashes;
    }

    /** Called on the UI thread once a crash log is processed. */
    public interface CallbackProcessor {
        void onCallBack();
    }
}
