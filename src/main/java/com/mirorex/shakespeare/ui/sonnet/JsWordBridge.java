/*
 * JavaScript bridge for word taps in a sonnet page: when glossary highlighting is on, it posts a
 * SideSheetTask with the word's position to the UI thread.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.sidesheet.SideSheetTask;

public final class JsWordBridge {
    public final ActivitySonnet.SonnetLoadTask holder;

    public JsWordBridge(ActivitySonnet.SonnetLoadTask loadTask) {
        this.holder = loadTask;
    }

    @JavascriptInterface
    public void onWordReceived(String value, int position) {
        ActivitySonnet currentActivity = this.holder.activitySonnet;
        // Word taps are ignored unless glossary highlighting is on
        if (!currentActivity.highlightGlossary) {
            return;
        }
        currentActivity.runOnUiThread(new SideSheetTask(this, position, 2));
        // Logged only for taps that reach the side sheet.
        Log.e("DTS", "w: " + value + " id: " + position);
    }
}
