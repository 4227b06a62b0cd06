/*
 * Runs after the poem page loads. It first re-applies any active search highlight in both
 * WebViews, then sets the reading position. A pending glossary jump takes priority and is used up
 * once; otherwise it uses a saved scroll, the top of the page for first folio, or the activity's
 * own scroll restore. Clicked links load in the same WebView.
 */
package com.mirorex.shakespeare.ui.poem;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.prefs.FolioUtils;

public final class PoemWebViewClient extends WebViewClient {
    // reference
    public final ActivityPoemScript.PoemRenderTask outer;

    // constructor
    public PoemWebViewClient(ActivityPoemScript.PoemRenderTask ref) {
        outer = ref;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onPageFinished(WebView view, String url) {
        String searchTarget = outer.activity.searchText;
        if (searchTarget != null && !searchTarget.isEmpty()) {
            // Backslashes are escaped before quotes, so the backslashes added for quotes are not
            // doubled, and the text fits inside a single-quoted JS string.
            searchTarget = searchTarget.replace("\\", "\\\\").replace("'", "\\'").replace("0", "(\\\u2019|\\')");

            // Example: searchText "love" with resultIndex 2 gives highlightSearch('love', 2);.
            String jsCall = "highlightSearch('" + searchTarget
                    + "', " + outer.activity.resultIndex + ");";
            outer.activity.mainWebView.evaluateJavascript(jsCall, null);
            outer.activity.insideWebView.evaluateJavascript(jsCall, null);

        }

        if (outer.activity.fromGlossary) {
            String wordId = outer.activity.wordId;
            String jsCall2 = "gotoWord(" + wordId + ")";
            // The flag is cleared so that later page loads take the scroll-restore path instead of
            // jumping to the word again.
            outer.activity.fromGlossary = false;
            outer.activity.insideWebView.loadUrl("javascript:" + jsCall2);

        } else {

            // -1 means no saved scroll offset.
            if (outer.activity.savedWebScroll != -1) {
                FolioUtils.restoreWebScroll(outer.activity, outer.activity.mainWebView, outer.activity.savedWebScroll);
            } else if (outer.activity.firstFolio) {
                FolioUtils.restoreWebScroll(outer.activity, outer.activity.mainWebView, 0);
            } else {
                ActivityPoemScript.restoreScroll(outer.activity);
            }


        }
    }

    /**
     * "shouldOverrideUrlLoading" method will allow us to do something when any link of the webpage is clicked.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Every clicked link is loaded in this same WebView, and returning true marks the
        // navigation as handled.
        view.loadUrl(url);
        return true;
    }

}
