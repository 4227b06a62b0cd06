package com.mirorex.shakespeare.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.prefs.AppConstants;
import app.prefs.AppSettings;
import model.ShakespeareData;

/** Shared steps of the sonnet and tale reader tests. */
public final class ReaderTests {

    /** Fresh singletons and preferences for each test (they outlive the test's Application). */
    public static void reset() {
        ShakespeareData.instance = null;
        AppSettings.instance = null;
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
        AppSettings.prefsReady = false;
        AppConstants.settingsChanged = false;
        ActivitySonnet.sourcePath = null;
    }

    /**
     * Lets the page loads still queued finish inside this test, so that none of them writes the
     * preferences of the next one; the next Application then makes its own singletons.
     */
    public static void drain() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        TestPro.settle();
        ShakespeareData.instance = null;
        AppSettings.instance = null;
    }

    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper through posted delays (e.g. the 1 s sheet hooks, 500 ms scroll timers). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(Math.min(millis, 700));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the activity started next, waiting for background loads to finish. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the home screen and taps the works row at that index of works.json. */
    public static Intent fromHome(int entry) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestPro.settle();
        home.playListLayout.findViewWithTag(String.valueOf(entry)).performClick();
        Intent next = nextStarted(home);
        TestPro.settle();
        return next;
    }

    /** The HTML last given to a WebView (waits for the background render). */
    public static String html(WebView view) {
        waitUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The title of row i of a contents list (item_listact rows). */
    public static String row(LinearLayout rows, int i) {
        return text(rows.getChildAt(i), R.id.tvActName);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What the WebView reports when the page has loaded: progress 100, then page finished. */
    public static void pageLoaded(WebView view) {
        if (shadowOf(view).getWebChromeClient() != null) {
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        }
        if (shadowOf(view).getWebViewClient() != null) {
            shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/");
        }
    }

    /** A rendered page is tall; under Robolectric a WebView has no height of its own. */
    public static void tallPage(WebView view) {
        view.setRight(320);
        view.setBottom(5000);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ReaderTests() {
    }
}
