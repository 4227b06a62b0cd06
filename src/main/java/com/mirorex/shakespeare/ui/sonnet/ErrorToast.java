/*
 * Runnable that shows a long "An Error Occurred" toast over the sonnet activity held by its load
 * task.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.widget.Toast;

public final class ErrorToast implements Runnable {
    public final ActivitySonnet.SonnetLoadTask holder;

    public ErrorToast(ActivitySonnet.SonnetLoadTask loadTask) {
        this.holder = loadTask;
    }

    @Override
    public final void run() {
        Toast.makeText(this.holder.activitySonnet, "An Error Occurred", Toast.LENGTH_LONG).show();
    }
}
