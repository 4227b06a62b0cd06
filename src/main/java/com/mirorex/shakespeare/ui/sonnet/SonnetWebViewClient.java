/*
 * WebView client for the sonnet pages. After each load it applies search highlighting, then either
 * jumps to a glossary word or restores a scroll position, chosen from the activity's flags in a
 * fixed order.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listeners.StudyMenuWebViewClient;
import app.prefs.AppSettings;
import app.prefs.FolioUtils;

public final class SonnetWebViewClient extends WebViewClient {
    public final ActivitySonnet.SonnetLoadTask sonnetContext;

    @Override
    public final boolean shouldOverrideUrlLoading(WebView wv, String url) {
        wv.loadUrl(url);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void onPageFinished(WebView wv, String url) {
        String pattern;
        if (this.sonnetContext.activitySonnet.searchText != null && !this.sonnetContext.activitySonnet.searchText.isEmpty()) {
            String searchText = this.sonnetContext.activitySonnet.searchText;
            // Apostrophes are escaped because the text is placed inside a single-quoted JavaScript
            // string; each 0 character then becomes a group matching a curly or straight
            // apostrophe.
            searchText = searchText.replace("\'", "\\\'");
            pattern = searchText.replace("0", "(\\’|\\\')");

            // The main and inside WebViews both get the same pattern and result index.
            this.sonnetContext.activitySonnet.mainWebView.evaluateJavascript("highlightSearch(\'" +
                    pattern + "\', " + this.sonnetContext.activitySonnet.resultIndex + ");", null);
            this.sonnetContext.activitySonnet.insideWebView.evaluateJavascript("highlightSearch(\'" +
                    pattern + "\', " + this.sonnetContext.activitySonnet.resultIndex + ");", null);
        }

        ActivitySonnet currentActivity = this.sonnetContext.activitySonnet;
        if (currentActivity.isFromGlossary) {
            String wordId = currentActivity.wordId;
            // The flag is cleared before the jump so a later load restores scroll normally;
            // returning here skips every scroll restore below.
            currentActivity.isFromGlossary = false;
            currentActivity.mainWebView.loadUrl("javascript:gotoWord(" + wordId + ")");
            currentActivity.insideWebView.loadUrl("javascript:gotoWord(" + wordId + ")");
            return;
        }
        int scrollPosition = currentActivity.scrollPosition;
        // -1 means no saved web scroll.
        if (scrollPosition != -1) {
            FolioUtils.restoreWebScroll(currentActivity, currentActivity.mainWebView, scrollPosition);
        }
        currentActivity = this.sonnetContext.activitySonnet;
        // Quarto pages start at the top of the nested scroll, after any web scroll restore.
        if (currentActivity.isQuarto) {
            FolioUtils.restoreNestedScroll(currentActivity, currentActivity.contentScroll, 0);
            return;
        }
        int number;

        if (currentActivity.isFromBookmark) {
            String lineNumber = currentActivity.lineNumber;
            // An empty bookmark line becomes 0, the top.
            number = Integer.parseInt(!TextUtils.isEmpty(lineNumber) ? lineNumber : "0");
        } else {
            // In search mode nothing runs after the highlighting.
            if (currentActivity.isSearchMode) {
                return;
            }
            // Scroll offset saved for this sonnet
            number = AppSettings.prefs.getInt("sonnet_page_" + currentActivity.sonnetIndex, 0);
            Log.d("#TAG1", "  scrollTo: " + number);
            // Example: sonnetIndex 5 reads sonnet_page_5; a missing key gives 0, the top, and a
            // negative value skips the restore.
            if (number <= -1) {
                return;
            }
        }
        FolioUtils.restoreNestedScroll(currentActivity, currentActivity.contentScroll, number);
    }

    @Override
    public final void onPageStarted(WebView wv, String url, Bitmap fav) {
        // This static call sets remote debugging for every WebView in the process, on each page
        // start. It follows the app's debuggable flag, so a released build keeps it off.
        WebView.setWebContentsDebuggingEnabled(StudyMenuWebViewClient.isDebuggable(wv));
    }

    public SonnetWebViewClient(ActivitySonnet.SonnetLoadTask loadTask) {
        this.sonnetContext = loadTask;
    }
}
