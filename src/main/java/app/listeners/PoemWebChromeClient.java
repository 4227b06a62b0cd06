/*
 * Watches page loading in the poem screen's web view and closes that screen's progress dialog once
 * loading reports 100 percent.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;

public final class PoemWebChromeClient extends WebChromeClient {
    public final ActivityPoemScript script;

    public PoemWebChromeClient(ActivityPoemScript scriptP) {
        super();
        this.script = scriptP;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        ActivityPoemScript owner;
        // hide the progress dialog once the page has fully loaded
        if (progress == 100) {
            // Any exception here, for example when progressDialog is null, is ignored, so a
            // finished load cannot crash the screen.
            try {
                owner = this.script;
                owner.progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }
}
