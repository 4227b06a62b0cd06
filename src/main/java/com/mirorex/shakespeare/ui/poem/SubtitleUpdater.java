/*
 * Runnable that puts a given title into the reader's header. Only when the activity has play
 * extras does it add the act-title icon and a SceneClickListener carrying this runnable and the
 * title.
 */
package com.mirorex.shakespeare.ui.poem;

import com.mirorex.shakespeare.R;

import app.listeners.SceneClickListener;

public final class SubtitleUpdater
        implements Runnable {
    // reference
    public final ActivityPoemScript.PoemRenderTask outer;
    // field
    public final String title;

    // constructor
    public SubtitleUpdater(final ActivityPoemScript.PoemRenderTask ref, final String title) {
        this.outer = ref;

        this.title = title;

    }

    @Override
    public final void run() {

        outer.activity.titleHeader.setText((CharSequence) title);
        // Without play extras only the text changes, and whatever icon and listener the header had
        // before stay in place.
        if (outer.activity.hasPlayExtras) {
            outer.activity.titleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_act_title, 0);
            outer.activity.titleHeader.setOnClickListener(new SceneClickListener(0, this, title));

        }
    }
}
