/*
 * Click handler that finishes the held GlossaryActivityDetail2 and swaps in its own closing
 * animation instead of the default one.
 */
package app.glossary.listeners;

import android.app.Activity;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;

/**
 * Finish GlossaryActivityDetail2 with the upward slide reverse animation.
 */
public final class Detail2BackClick implements View.OnClickListener {
    public final GlossaryActivityDetail2 detail;

    public Detail2BackClick(GlossaryActivityDetail2 detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        Activity a = detail;
        a.finish();
        // Must follow finish so this pair, not the default, animates the close; the first resource
        // plays on the screen being revealed.
        a.overridePendingTransition(R.anim.slide_up, R.anim.slide_out_to_bottom);
    }
}
