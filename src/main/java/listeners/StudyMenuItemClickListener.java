package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityMenuStudy;

/** The study menu buttons of the second group; the number selects the study page. */
public final class StudyMenuItemClickListener implements View.OnClickListener {
    private static final String[] TYPES = {"poetry_terms", "quotes", "bookmark", "theatres", "chronology", "work",
            "character_arc"};
    public final ActivityMenuStudy activity;
    public final int mode;

    public StudyMenuItemClickListener(ActivityMenuStudy activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        activity.openStudyMenu(TYPES[mode]);
    }
}
