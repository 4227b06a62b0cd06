/*
 * Forwards a click to ActivityMenuStudy.openStudyMenu with the fixed key "theatres". The activity
 * decides what that key shows.
 */
package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityMenuStudy;

/** Opens the Theatres study page. */
public final class TheatreClickListener implements View.OnClickListener {
    public final ActivityMenuStudy activity;

    public TheatreClickListener(ActivityMenuStudy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openStudyMenu("theatres");
    }
}
