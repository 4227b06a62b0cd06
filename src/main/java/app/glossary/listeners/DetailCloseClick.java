/*
 * Click handler identical in effect to DetailBackClick, finishing the held GlossaryActivityDetail
 * with the same slide pair.
 */
package app.glossary.listeners;

import android.app.Activity;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail;

/**
 * Close GlossaryActivityDetail with the same reverse animation.
 */
public final class DetailCloseClick implements View.OnClickListener {
    public final GlossaryActivityDetail detail;

    public DetailCloseClick(GlossaryActivityDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        Activity a = detail;
        a.finish();
        // Must come after finish so this pair overrides the default close transition.
        a.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
