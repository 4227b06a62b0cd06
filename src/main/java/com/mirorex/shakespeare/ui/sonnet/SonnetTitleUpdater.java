package com.mirorex.shakespeare.ui.sonnet;

import app.buttons.ButtonClickListener;

import com.mirorex.shakespeare.R;

/**
 * Shows the current sonnet's title with the act-title icon on the right and makes the title
 * clickable.
 */
public final class SonnetTitleUpdater implements Runnable {
    public final ActivitySonnet.SonnetLoadTask holder;

    public SonnetTitleUpdater(ActivitySonnet.SonnetLoadTask loadTask) {
        this.holder = loadTask;
    }

    @Override
    public final void run() {
        ActivitySonnet.SonnetLoadTask loadTask = this.holder;
        ActivitySonnet currentActivity = loadTask.activitySonnet;
        // sonnetIndex must be a valid index into sonnetTitles, or this throws. This touches
        // views, so it must run on the UI thread.
        currentActivity.titleHeader.setText(currentActivity.sonnetTitles[currentActivity.sonnetIndex]);
        loadTask.activitySonnet.titleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_act_title, 0);
        loadTask.activitySonnet.titleHeader.setOnClickListener(new ButtonClickListener(this, 9));
    }
}
