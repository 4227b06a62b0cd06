/*
 * Static helpers shared by the play reader tests under Robolectric. loadApp resets the static
 * singletons and flags, then fills a fresh ShakespeareData. open writes the entry, play, act and
 * scene indexes into that data, then builds and starts ActivityScene. awaitPage and idle advance
 * the main looper so queued work runs, and the row helpers read or find list rows by the text of a
 * child TextView. Call loadApp before open, because open looks up data.entries and data.plays.
 */
package com.mirorex.shakespeare.ui.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.a_2;
import com.mirorex.shakespeare.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppConstants;
import app.prefs.AppSettings;
import billing.MultiModeHolder;
import model.SceneRenderCache;
import model.ShakespeareData;

/** Shared steps of the play reader tests: fresh app state, data loaded as the app loads it. */
final class PlayTestSupport {
    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private PlayTestSupport() {
    }

    /** Clears the app-wide singletons, then loads works.json and the plays like the home presenter. */
    static ShakespeareData loadApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nulling each static instance makes the next getInstance build it anew, so no state from
        // an earlier test is seen; AppSettings is rebuilt at once with the application context,
        // and its flags are reset after that.
        ShakespeareData.instance = null;
        AppSettings.instance = null;
        AppSettings.getInstance(context);
        SceneRenderCache.instance = null;
        // The cached XSL key and text are static on ActivityScene, so they would outlive a test
        // unless cleared here.
        ActivityScene.cachedXslKey = null;
        ActivityScene.cachedXslText = null;
        AppSettings.prefsReady = false;
        AppConstants.settingsChanged = false;
        AppConstants.titleMapReady = false;
        // a_2's static test lists are emptied so entries added by an earlier test don't carry
        // over.
        a_2.testHistory.clear();
        a_2.testPurchases.clear();
        ShakespeareData data = ShakespeareData.getInstance(context);
        // loadWorks runs before loadPlays; open later needs both data.entries and data.plays
        // filled.
        MultiModeHolder loader = new MultiModeHolder(8, data, context);
        loader.loadWorks();
        loader.loadPlays();
        return data;
    }

    /** Runs the main looper (and background loads) until the WebView got a new page (another load than before). */
    static String awaitPage(WebView webView, String before) throws InterruptedException {
        // Polls up to 300 rounds. Each round advances the main looper clock by 100 ms, then sleeps
        // 10 ms of real time so background work can post its result. That is about 30 s of looper
        // time before the AssertionError.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
            if (load != null && load.data != before) {
                return load.data;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no page loaded");
    }

    /**
     * Advances the main looper clock by millis, running every task that falls due in that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Positions the reader like MainActivity.openScene does for a home row, and starts it. */
    static ActivityController<ActivityScene> open(ShakespeareData data, int entry, int act, int scene, Intent intent) {
        data.entryIndex = entry;
        // playIndex is derived from the entry: findPlay maps the entry to its play, and indexOf
        // gives that play's position in data.plays, or -1 if it is not in the list.
        data.playIndex = data.plays.indexOf(data.findPlay(data.entries.get(entry)));
        data.actIndex = act;
        data.sceneIndex = scene;
        // With no intent given, the reader starts with no extras.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScene.class);
        }
        // setup() drives the activity through create, start and resume, so the scene reads the
        // indexes set above while it starts.
        return Robolectric.buildActivity(ActivityScene.class, intent).setup();
    }

    /**
     * Reads the text of the activity's header TextView.
     */
    static String header(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitleHeader)).getText().toString();
    }

        /**
         * Collects, in child order, the text of the textId view in each row of list; every row
         * must hold such a view, or the cast and getText call fail.
         */
        static List<String> rowTexts(ViewGroup list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first row whose textId view shows exactly text; if no row matches, the test
     * fails with the missing text in the message.
     */
    static View rowWithText(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

}
