/*
 * Close handler for the scene list. Action 0 resets the shared position to sceneIndex -1 in act 0
 * before closing. Any other action closes without touching the position and slides the list down
 * out of view.
 */
package app.listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;

import model.ShakespeareData;

public final class SceneListCloseClickListener implements View.OnClickListener {

    public final int action;
    public final ActivitySceneList list;

    public SceneListCloseClickListener(ActivitySceneList list, int action) {
        this.action = action;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;
        ActivitySceneList list = this.list;
        switch (action) {
            case 0:
                ShakespeareData repository = list.repository;
                // -1 differs from the -2 written by SceneListClickListener, so the screen below
                // can tell the two choices apart.
                repository.sceneIndex = -1;
                repository.actIndex = 0;
                list.finish();
                break;
            default:
                list.finish();
                // Placed after finish so the slide-down animations replace the default exit.
                list.overridePendingTransition(R.anim.slide_up, R.anim.slide_out_to_bottom);
                break;
        }

    }
}
