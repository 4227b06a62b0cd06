/*
 * Action 0 opens MenuActivity through the play activity's startActivityWithTransition, passing
 * false; every other action behaves like the back button. The action is fixed at construction, so
 * each instance serves one button.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.ui.play.ActivityPlay;

public final class PlayNavClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityPlay play;

    public PlayNavClickListener(ActivityPlay activityPlay, int action) {
        this.action = action;
        play = activityPlay;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                play.startActivityWithTransition(new Intent(play, MenuActivity.class), false);
                break;
            default:
                play.onBackPressed();
                break;
        }
    }
}
