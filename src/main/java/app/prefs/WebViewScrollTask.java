/*
 * Fires on the Timer thread after the delay and posts a WebViewScrollRunnable to the activity's UI
 * thread, because WebView methods must be called there.
 */
package app.prefs;

import android.app.Activity;
import android.webkit.WebView;

import java.util.TimerTask;

public final class WebViewScrollTask extends TimerTask {

    public final Activity activity;
    public final WebView webView;
    public final int scrollY;

    public WebViewScrollTask(final Activity activity, final WebView wv, final int scroll) {
        this.activity = activity;
        webView = wv;
        scrollY = scroll;
    }

    @Override
    public void run() {
        final Runnable runnable = new WebViewScrollRunnable(this);
        activity.runOnUiThread(runnable);
    }
}
