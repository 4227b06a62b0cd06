/*
 * Checks how CrashLogRouter treats each kind of log it is given. An ErrorLog leads to one
 * callback, delivered on the main thread. Attachment and handled-error logs pass with no callback
 * and no log line. Any other LogEntry only causes a warning under the AppCenterCrashes tag.
 */
package com.microsoft.appcenter.crashes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import crashlogs.ErrorAttachmentLog;
import crashlogs.ErrorLog;
import crashlogs.HandledErrorLog;
import logging.LogEntry;

@RunWith(RobolectricTestRunner.class)
public class CrashLogRoutingTest {

    @Test
    public void onlyAnErrorLogIsProcessedAndCalledBack() {
        Crashes.ChannelListener owner = new Crashes.ChannelListener();
        // The router works through this listener and the Crashes instance it holds.
        owner.crashes = new Crashes();
        // A one-element array lets the lambda count its calls.
        int[] callbacks = {0};
        Crashes.CallbackProcessor callback = () -> callbacks[0]++;

        new CrashLogRouter(owner, new ErrorLog(), callback).run();
        assertEquals(0, callbacks[0]); // posted to the UI thread
        // Running the main looper's queued tasks delivers the posted callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbacks[0]);

        new CrashLogRouter(owner, new ErrorAttachmentLog(), callback).run();
        new CrashLogRouter(owner, new HandledErrorLog(), callback).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbacks[0]);
        // None of the three logs so far has written anything under the crashes log tag.
        assertTrue(ShadowLog.getLogsForTag("AppCenterCrashes").isEmpty());

        new CrashLogRouter(owner, new LogEntry() { }, callback).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbacks[0]);
        // The unknown log is reported in a warning whose text begins with a fixed prefix.
        ShadowLog.LogItem warning = ShadowLog.getLogsForTag("AppCenterCrashes").get(0);
        assertTrue(warning.msg.startsWith("A different type of log comes to crashes: "));
    }
}
