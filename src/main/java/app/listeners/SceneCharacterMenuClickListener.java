/*
 * Handles the scene's character menu buttons. Here action 0 goes to the next scene and 1 to the
 * previous one, the reverse of the bottom menu's numbering; 2 acts as back, and any other value
 * opens the personae sheet.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;
import com.mirorex.shakespeare.ui.play.ActivityScene;

public final class SceneCharacterMenuClickListener implements View.OnClickListener {
    public final int action;

    public final ActivityScene scene;

    public SceneCharacterMenuClickListener(ActivityScene act, int a) {

        this.action = a;
        scene = act;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0:
                scene.goNext();
                break;
            case 1:
                scene.goPrevious();
                break;
            case 2:
                scene.onBackPressed();
                break;
            default:
                scene.scrollRestorePending = true;

                // selectedPlay is cleared first, so it stays null unless showingFirstFolio is set,
                // in which case it holds firstFolioPlay before the sheet is created.
                scene.playCache.selectedPlay = null;
                if (scene.showingFirstFolio) {
                    scene.playCache.selectedPlay = scene.firstFolioPlay;
                }

                Analytics.trackEvent("Bottom Menu: Highlight character");
                PersonaeListBottomSheetFragment personaelistbottomsheetfragment = new PersonaeListBottomSheetFragment();
                personaelistbottomsheetfragment.show(scene.getSupportFragmentManager(), null);

                (new Handler(Looper.getMainLooper())).postDelayed(new PersonaeSheetAttachRunnable(scene, personaelistbottomsheetfragment), 1000L);
                break;
        }
    }
}
