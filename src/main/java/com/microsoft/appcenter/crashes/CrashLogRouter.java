/*
 * Handles one log entry that reaches the crash channel. For an ErrorLog, it has the owner's
 * Crashes instance build an error report, then posts the callback through TaskDispatcher.
 * Attachment logs and handled-error logs are passed over with no action. Any other log type only
 * writes a warning.
 */
package com.microsoft.appcenter.crashes;

import android.util.Log;

import crashlogs.ErrorAttachmentLog;
import crashlogs.ErrorLog;
import crashlogs.HandledErrorLog;

import logging.LogEntry;

import threading.TaskDispatcher;

public final class CrashLogRouter implements Runnable {
    public final Crashes.CallbackProcessor callback;
    public final LogEntry log;
    public final Crashes.ChannelListener owner;

    public CrashLogRouter(Crashes.ChannelListener owner, LogEntry log, Crashes.CallbackProcessor callback) {
        this.owner = owner;
        this.log = log;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LogEntry logEntry = this.log;
        // ErrorLog is the only type that leads to a report and to the callback.
        if (logEntry instanceof ErrorLog) {
            this.owner.crashes.buildErrorReport((ErrorLog)logEntry);
            // The callback is posted only after buildErrorReport(...) has returned for this ErrorLog.
            TaskDispatcher.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    CrashLogRouter.this.callback.onCallBack();
                }
            });
        }
        else if (logEntry instanceof ErrorAttachmentLog || logEntry instanceof HandledErrorLog) {
            // These two log types need no report here, so the callback is not posted for them.
            return;
        }
        else {
            // An unexpected type is only logged and the callback is not posted, so that caller
            // gets no completion signal for it.
            Log.w("AppCenterCrashes", "A different type of log comes to crashes: ".concat(logEntry.getClass().getName()));
            return;
        }
    }
}
