/*
 * Chrome client for the about screen's web view that closes that activity's progress dialog once
 * the reported load progress reaches 100.
 */
package app.listeners;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirorex.shakespeare.ActivityAbout;

/*
 * Dismisses the progress dialog once the page has fully loaded
 * */
public final class ProgressDismissChromeClient extends WebChromeClient {

    public final ActivityAbout about;

    public ProgressDismissChromeClient(ActivityAbout about) {
        this.about = about;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress arrives in repeated callbacks; only the value 100 triggers dismissal, and it
        // runs again if 100 is reported again.
        if (newProgress == 100) {
            {
                try {
                    about.progressDialog.dismiss();
                } catch (final Exception e) {
                    Log.e("Error", e.getMessage());
                }
            }
        }
    }
}
