/*
 * Closes ActivityCharHighlightColor with the same slide-left pair as CharColorBackClickListener,
 * so the close and back controls leave the screen the same way.
 */
package app.listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityCharHighlightColor;
import com.mirorex.shakespeare.R;

public final class CharColorCloseClickListener implements View.OnClickListener {

    public final ActivityCharHighlightColor color;

    public CharColorCloseClickListener(ActivityCharHighlightColor activity) {
        this.color = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is unused, so any view wired to this listener closes this activity.
        ActivityCharHighlightColor ca = this.color;
        // finish comes first, and the transition override then replaces the default exit
        // animation.
        ca.finish();
        ca.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
