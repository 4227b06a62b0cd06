/*
 * A WebViewClient whose page start and finish callbacks do nothing; link handling is left to
 * WebViewClient's default, which lets the WebView load the URL itself.
 */
package com.mirorex.shakespeare.ui.poem;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class EmptyWebViewClient extends WebViewClient {
    public EmptyWebViewClient() {
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onPageFinished(WebView view, String url) {
    }
}
