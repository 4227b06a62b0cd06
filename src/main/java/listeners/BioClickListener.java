/*
 * Forwards a click to ActivityMenuStudy.openStudyMenu with the fixed key "biography". The activity
 * decides what that key shows.
 */
package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityMenuStudy;

/** Opens the Biography study page. */
public final class BioClickListener implements View.OnClickListener {
    public final ActivityMenuStudy activity;

    public BioClickListener(ActivityMenuStudy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openStudyMenu("biography");
    }
}
