/*
 * Runs on the UI thread and scrolls the task's WebView to its saved vertical offset while keeping
 * the horizontal one, logging any failure.
 */
package app.prefs;

import android.util.Log;

public final class WebViewScrollRunnable implements Runnable {

    public final WebViewScrollTask task;

    public WebViewScrollRunnable(final WebViewScrollTask wst) {
        task = wst;
    }

    @Override
    public void run() {
        try {
            task.webView.scrollTo(task.webView.getScrollX(), task.scrollY);
        } catch (final Exception e) {
            Log.e("restoreScrollPosition: ", e.getMessage());
        }
    }
}
