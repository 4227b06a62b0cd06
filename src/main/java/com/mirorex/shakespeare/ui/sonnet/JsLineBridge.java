/*
 * JavaScript bridge that receives the current line from the page. It stores the first value as the
 * activity's extraText and the inside WebView's scroll offset as extraLabel, then posts a
 * DelayedFragmentShowRunnable carrying the second value to the UI thread; the third value is only
 * logged.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.runnables.DelayedFragmentShowRunnable;

public final class JsLineBridge {
    public final ActivitySonnet.SonnetLoadTask holder;

    public JsLineBridge(ActivitySonnet.SonnetLoadTask loadTask) {
        this.holder = loadTask;
    }

    @JavascriptInterface
    public void onCurrentLineReceived(String value, String value2, String value3) {
        Log.e("DTS", "wvMainInside SONNET - " + value + ":::" + value2 + ":::" + value3);
        ActivitySonnet.SonnetLoadTask context = this.holder;
        context.activitySonnet.extraText = value;
        ActivitySonnet currentActivity = context.activitySonnet;
        currentActivity.extraLabel = "" + currentActivity.insideWebView.getScrollY();
        context.activitySonnet.runOnUiThread(new DelayedFragmentShowRunnable(3, this, value2));
    }
}
