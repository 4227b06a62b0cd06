/*
 * Forwards a click to ActivityMenuStudy.openStudyMenu with the fixed key "chronology". The
 * activity decides what that key shows.
 */
package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityMenuStudy;

/** Opens the Chronology study page. */
public final class ChronologyClickListener implements View.OnClickListener {
    public final ActivityMenuStudy activity;

    public ChronologyClickListener(ActivityMenuStudy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openStudyMenu("chronology");
    }
}
