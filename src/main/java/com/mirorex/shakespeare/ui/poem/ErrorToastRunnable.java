/*
 * Shows a long "An Error Occurred" toast on the render task's activity. As a Runnable it can be
 * posted to the UI thread, where toasts are shown.
 */
package com.mirorex.shakespeare.ui.poem;

import android.widget.Toast;

public final class ErrorToastRunnable implements Runnable {
    // reference
    public final ActivityPoemScript.PoemRenderTask outer;

    // constructor
    public ErrorToastRunnable(final ActivityPoemScript.PoemRenderTask ref) {
        this.outer = ref;
    }

    @Override
    public final void run() {
        Toast.makeText(this.outer.activity,
                "An Error Occurred", Toast.LENGTH_LONG).show();
    }

}
