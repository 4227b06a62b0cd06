package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityMenuStudy;

/** The study menu buttons of the first group; the number selects the study page. */
public final class StudyMenuClickListener implements View.OnClickListener {
    private static final String[] TYPES = {"biography", "words_invented", "first", "gallery", "synopses",
            "scene_breakdown", "character_roles", "scansion"};
    public final ActivityMenuStudy activity;
    public final int mode;

    public StudyMenuClickListener(ActivityMenuStudy activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        activity.openStudyMenu(TYPES[mode]);
    }
}
