package com.mirorex.shakespeare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.mirorex.shakespeare.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.AppSettings;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Test helpers: Pro through the app's own restore path, and waiting for the app's background loads.
 * Not a test itself (excluded from the normal run).
 */
public final class TestPro {
    /** RxJava tasks scheduled (io or main thread) and not yet run, and those running now. */
    private static final AtomicInteger pending = new AtomicInteger();
    private static final AtomicInteger running = new AtomicInteger();
    private static volatile long lastChange;

    static {
        RxJavaPlugins.setScheduleHandler(run -> {
            pending.incrementAndGet();
            lastChange = System.currentTimeMillis();
            return () -> {
                running.incrementAndGet();
                try {
                    run.run();
                } finally {
                    running.decrementAndGet();
                    pending.decrementAndGet();
                    lastChange = System.currentTimeMillis();
                }
            };
        });
    }

    private TestPro() {
    }

    /**
     * Pro as a user who bought it earlier gets it: the billing stand-in's history holds shakes_pro,
     * MainActivity starts and its restore path grants Pro. Call it before the screens of the test start.
     */
    public static void buyPro() {
        resetSettings();
        a_2.testHistory.clear();
        a_2.testHistory.add(new PurchaseHistoryRecord("shakes_pro"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        a_2.testHistory.clear();
        home.pause().stop().destroy();
        if (!AppSettings.isPurchasedPro()) {
            throw new AssertionError("the restore path did not grant Pro");
        }
    }

    /** AppSettings keeps static prefs: point them at this test's application. */
    public static void resetSettings() {
        AppSettings.instance = null;
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until no background load of the app is pending (at most 20 s). A task
     * whose subscription was disposed never runs: after a second with nothing running or changing,
     * what is left counts as dropped.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() <= 0
                    || running.get() == 0 && System.currentTimeMillis() - lastChange > 1000) {
                pending.set(0);
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
