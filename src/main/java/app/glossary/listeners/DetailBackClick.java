/*
 * Click handler that finishes the held GlossaryActivityDetail and gives the close a horizontal
 * slide animation.
 */
package app.glossary.listeners;

import android.app.Activity;
import android.view.View;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail;

/**
 * Finish GlossaryActivityDetail and apply the reverse slide animation.
 */
public final class DetailBackClick implements View.OnClickListener {
    public final GlossaryActivityDetail detail;

    public DetailBackClick(GlossaryActivityDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) { 
        Activity a = detail;
        a.finish();
        // Called after finish: slide_in_left plays on the screen being revealed and
        // slide_out_right on the screen that is leaving.
        a.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
