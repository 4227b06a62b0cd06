/*
 * Chrome client that forwards progress updates unchanged to WebChromeClient, adding no behaviour
 * or state of its own.
 */
package app.sonnet.handlers;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PassThroughWebChromeClient extends WebChromeClient {

    public PassThroughWebChromeClient() {
        super();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
