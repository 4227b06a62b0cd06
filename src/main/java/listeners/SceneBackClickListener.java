package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityPersonaeList;

/** Back text of the personae list: leaves it the way the back key does. */
public final class SceneBackClickListener implements View.OnClickListener {
    public final ActivityPersonaeList activity;

    public SceneBackClickListener(ActivityPersonaeList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
