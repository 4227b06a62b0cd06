/*
 * Watches page loading for the scene's web view. Once progress reaches 100, it posts
 * ReaderUiRunnable with code 9 on the main looper after 500 ms.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirorex.shakespeare.ui.play.ActivityScene;

public final class SceneWebChromeClient extends WebChromeClient {

    public final ActivityScene scene;
    public SceneWebChromeClient(ActivityScene act) {
        scene = act;
    }

    @Override
    public final void onProgressChanged(WebView webview, int i) {

        super.onProgressChanged(webview, i);
        try {
            if (i == 100) {
                (new Handler(Looper.getMainLooper())).postDelayed(new app.runnables.ReaderUiRunnable(this, 9), 500L);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
