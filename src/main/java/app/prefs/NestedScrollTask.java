/*
 * Fires on the Timer thread and passes itself to a NestedScrollRunnable on the activity's UI
 * thread, because views may only be changed there.
 */
package app.prefs;

import android.app.Activity;

import androidx.core.widget.NestedScrollView;

import java.util.TimerTask;

public final class NestedScrollTask extends TimerTask {

    public final Activity activity;
    public final NestedScrollView nestedScrollView;
    public final int scrollY;

    public NestedScrollTask(final Activity activity, final NestedScrollView wv, final int scroll) {
        this.activity = activity;
        nestedScrollView = wv;
        scrollY = scroll;
    }

    @Override
    public void run() {
        final Runnable runnable = new NestedScrollRunnable(this);
        activity.runOnUiThread(runnable);
    }
}
