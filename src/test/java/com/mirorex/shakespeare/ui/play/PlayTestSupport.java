package com.mirorex.shakespeare.ui.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.a_2;

import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.listeners3.AppConstants;
import app.prefs.AppSettings;
import billing.MultiModeHolder;
import model.SceneRenderCache;
import model.ShakespeareData;

/** Shared steps of the play reader tests: fresh app state, data loaded as the app loads it. */
final class PlayTestSupport {
    private PlayTestSupport() {
    }

    /** Clears the app-wide singletons, then loads works.json and the plays like the home presenter. */
    static ShakespeareData loadApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShakespeareData.instance = null;
        AppSettings.instance = null;
        AppSettings.getInstance(context);
        SceneRenderCache.instance = null;
        ActivityScene.cachedXslKey = null;
        ActivityScene.cachedXslText = null;
        AppSettings.prefsReady = false;
        AppConstants.settingsChanged = false;
        AppConstants.titleMapReady = false;
        a_2.testHistory.clear();
        a_2.testPurchases.clear();
        ShakespeareData data = ShakespeareData.getInstance(context);
        MultiModeHolder loader = new MultiModeHolder(8, data, context);
        loader.loadWorks();
        loader.loadPlays();
        return data;
    }

    /** Runs the main looper (and background loads) until the WebView got a page other than before. */
    static String awaitPage(WebView webView, String before) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
            if (load != null && !load.data.equals(before)) {
                return load.data;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no page loaded");
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
