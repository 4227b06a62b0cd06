/*
 * WebChromeClient whose progress callback only defers to the base class and adds nothing of its
 * own.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PlainWebChromeClient extends WebChromeClient {
    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
    }
}
