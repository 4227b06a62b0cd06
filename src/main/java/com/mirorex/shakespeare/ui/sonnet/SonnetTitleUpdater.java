package com.mirorex.shakespeare.ui.sonnet;

import listeners.ButtonClickListener;

import com.mirorex.shakespeare.R;

/**
 * Shows the current sonnet's title with the act-title icon on the right and makes the title
 * clickable.
 */
public final class SonnetTitleUpdater implements Runnable {
    public final ActivitySonnet.SonnetWebContext holder;

    public SonnetTitleUpdater(ActivitySonnet.SonnetWebContext sonnetWebContext) {
        this.holder = sonnetWebContext;
    }

    @Override
    public final void run() {
        ActivitySonnet.SonnetWebContext sonnetWebContext = this.holder;
        ActivitySonnet currentActivity = sonnetWebContext.activitySonnet;
        // currentSonnetIndex must be a valid index into sonnetTitles, or this throws. This touches
        // views, so it must run on the UI thread.
        currentActivity.titleTextView.setText(currentActivity.sonnetTitles[currentActivity.currentSonnetIndex]);
        sonnetWebContext.activitySonnet.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_act_title, 0);
        sonnetWebContext.activitySonnet.titleTextView.setOnClickListener(new ButtonClickListener(this, 9));
    }
}
