/*
 * Closes the venue list screen on a click: the activity is finished and the left-slide animation
 * pair is then applied to that closing transition; VenueListImageBackClickListener reuses it.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.mirorex.shakespeare.R;

/** Back from the venue screen. */
public class VenueListBackClickListener implements View.OnClickListener {
    public final Activity activity;

    public VenueListBackClickListener(com.mirorex.shakespeare.ActivityVenueList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
