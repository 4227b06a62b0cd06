/*
 * Runnable that sets the reader's header to the selected poem's title followed by a section title.
 * It adds the act-title icon and a click listener that carries this runnable and the title.
 */
package com.mirorex.shakespeare.ui.poem;

import com.mirorex.shakespeare.R;

import app.listeners.ActionClickListener;

public final class PoemTitleUpdater
        implements Runnable {
    // reference
    public final ActivityPoemScript.PoemRenderTask outer;

    // field
    public final String title;

    // constructor
    public PoemTitleUpdater(final ActivityPoemScript.PoemRenderTask ref, final String title) {
        this.outer = ref;
        this.title = title;

    }

    @Override
    public final void run() {
        // Example: poem title "Sonnets" and title "II" produce the header text "Sonnets II".
        outer.activity.titleHeader.setText((CharSequence)(outer.activity.shakespeareData.poems.get(outer.activity.selectedPoemIndex).title + " " + this.title));
        outer.activity.titleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_act_title, 0);
        outer.activity.titleHeader.setOnClickListener(new ActionClickListener(2, this,title));

    }
}
