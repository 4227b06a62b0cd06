/*
 * Click handler shared by the scene list and the play screen, with behavior chosen by action.
 * Action 0 stores the chosen act with its first scene in the shared data and closes the list.
 * Action 1 returns the index as an activity result. Any other action treats the index as a play,
 * restores that play's saved act and scene from settings, and opens the scene screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityPlay;
import com.mirorex.shakespeare.ui.play.ActivityScene;

import app.prefs.AppSettings;
import model.ShakespeareData;

public final class SceneSelectClickListener implements View.OnClickListener {

    public final int action;
    /**
     * Must be an ActivitySceneList for actions 0 and 1 and an ActivityPlay otherwise, or the cast
     * in onClick throws ClassCastException.
     */
    public final Activity activity;
    public final int index;

    public SceneSelectClickListener(Activity activity, int index, int action) {
        this.action = action;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        final int selectedIndex = this.index;
        Activity activity = this.activity;
        switch(action) {
            case 0:
                ActivitySceneList list = (ActivitySceneList) activity;
                ShakespeareData repository = list.repository;
                // The index is an act here; the scene resets to 0 so the act opens at its start.
                repository.actIndex = selectedIndex;
                repository.sceneIndex = 0;
                list.finish();
                break;
            case 1:
                ActivitySceneList la = (ActivitySceneList) activity;
                Intent intent = new Intent();
                intent.putExtra("selectedSonnetIndex", selectedIndex);
                // The caller reads the index from "selectedSonnetIndex".
                la.setResult(Activity.RESULT_OK, intent);
                la.finish();
                break;
            default :
                ActivityPlay ka = (ActivityPlay) activity;
                Analytics.trackEvent("Last Viewed Page");

                ShakespeareData library = ka.library;
                AppSettings settings = ka.settings;
                // Here the index points into library.plays, and that play's imagePath is the key
                // its position is stored under.
                String playKey = library.plays.get(selectedIndex).imagePath;
                settings.getClass();
                // Reads the stored scene under "play_act_scene_" plus the key and defaults to -2
                // when nothing is saved, the same value SceneListClickListener writes for action
                // 0.
                library.sceneIndex = AppSettings.prefs.getInt("play_act_scene_"+playKey, -2);

                ShakespeareData library2 = ka.library;
                AppSettings settings2 = ka.settings;
                String playKey2 = library2.plays.get(selectedIndex).imagePath;
                settings2.getClass();
                // The act comes from the same key. Both fields are set before the scene screen
                // starts, so it opens at the restored position.
                library2.actIndex = AppSettings.getPlayActIndex(playKey2);

                ka.startActivity(new Intent(ka.getApplication(), ActivityScene.class));
                ka.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                break;
        }
    }
}
