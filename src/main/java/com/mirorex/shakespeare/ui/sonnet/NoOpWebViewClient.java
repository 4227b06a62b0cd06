/*
 * WebView client that keeps every link inside the same WebView by loading it itself and returning
 * true; its page start and finish callbacks do nothing.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NoOpWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView wv, String url) {
        wv.loadUrl(url);
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onPageFinished(WebView wv, String url) {
    }

    @Override
    public final void onPageStarted(WebView wv, String url, Bitmap fav) {
    }
}
