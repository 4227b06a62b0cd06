/*
 * Only forwards progress updates to the base WebChromeClient, so a web view using it behaves as it
 * would with the default client.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PassthroughWebChromeClient extends WebChromeClient {
    public PassthroughWebChromeClient() {
    }

    @Override
    public final void onProgressChanged(WebView webview, int i) {
        super.onProgressChanged(webview, i);
    }
}
