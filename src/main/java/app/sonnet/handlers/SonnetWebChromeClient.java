/*
 * Chrome client that dismisses the activity's loadingDialog whenever page progress reports 100,
 * which can happen more than once per page.
 */
package app.sonnet.handlers;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

public final class SonnetWebChromeClient extends WebChromeClient {
    public final ActivitySonnet sonnet;

    public SonnetWebChromeClient(final ActivitySonnet sonnet) {
        super();

        this.sonnet = sonnet;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            // Any exception from dismiss is swallowed, for example a NullPointerException when
            // loadingDialog was never set.
            try {
                sonnet.loadingDialog.dismiss();
            } catch (Exception ex) {}
        }
    }
}
