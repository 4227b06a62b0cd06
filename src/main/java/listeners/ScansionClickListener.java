/*
 * Forwards a click to ActivityMenuStudy.openStudyMenu with the fixed key "scansion". The activity
 * decides what that key shows.
 */
package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityMenuStudy;

/** Opens the Scansion study page. */
public final class ScansionClickListener implements View.OnClickListener {
    public final ActivityMenuStudy activity;

    public ScansionClickListener(ActivityMenuStudy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openStudyMenu("scansion");
    }
}
