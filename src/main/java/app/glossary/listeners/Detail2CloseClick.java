/*
 * Click handler that behaves exactly like Detail2BackClick, finishing the held
 * GlossaryActivityDetail2 with the same closing animation pair.
 */
package app.glossary.listeners;

import android.app.Activity;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;

/**
 * Same as Detail2BackClick: finish with slide_up reverse.
 */
public final class Detail2CloseClick implements View.OnClickListener {
    public final GlossaryActivityDetail2 detail;

    public Detail2CloseClick(GlossaryActivityDetail2 detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        Activity a = detail;
        a.finish();
        // Placed after finish so the pair overrides the default transition for this close.
        a.overridePendingTransition(R.anim.slide_up, R.anim.slide_out_to_bottom);
    }
}
