/*
 * Runs on the UI thread and scrolls the task's NestedScrollView to its saved vertical position
 * while keeping the current horizontal offset, logging any exception.
 */
package app.prefs;

import android.util.Log;

public final class NestedScrollRunnable implements Runnable {

    public final NestedScrollTask task;

    public NestedScrollRunnable(final NestedScrollTask wst) {
        task = wst;
    }

    @Override
    public void run() {
        try {
            task.nestedScrollView.scrollTo(task.nestedScrollView.getScrollX(), task.scrollY);
        } catch (final Exception e) {
            Log.e("restoreScrollPosition: ", e.getMessage());
        }
    }
}
