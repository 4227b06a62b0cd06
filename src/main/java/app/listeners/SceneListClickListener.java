/*
 * Click handler for the scene list that writes a chosen position into the shared data's actIndex
 * and sceneIndex, then closes the list so the screen below can read them. Action 0 picks a fixed
 * start entry. Any other action requires the pro purchase and jumps past the last scene of the
 * current play's final act.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;

import app.prefs.AppSettings;
import model.Play;
import model.ShakespeareData;

public final class SceneListClickListener implements View.OnClickListener {

    /**
     * 0 selects the start entry; every other value takes the purchase-gated path.
     */
    public final int action;
    public final ActivitySceneList list;

    public SceneListClickListener(ActivitySceneList list, int action) {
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
                // sceneIndex -2 with act 0 marks this entry; the close listener writes -1 instead,
                // so the two choices stay distinguishable.
                repository.sceneIndex = -2;
                repository.actIndex = 0;
                list.finish();
                break;
            default:
                AppSettings appSettings = AppSettings.getInstance(list.getApplicationContext());
                appSettings.getClass();
                boolean isPro = AppSettings.isPurchasedPro();
                // Users without pro go to the purchase screen with title "FF", and the list stays
                // open.
                if (!isPro) {
                    Intent intent = new Intent(list, ActivityBuyFirstFolio.class).putExtra("title", "FF");
                    list.startActivity(intent);
                    list.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                } else {
                    Play tempPlay = list.repository.findPlay(list.currentSection);
                    Analytics.trackEvent("First/Folio/Quarto");

                    // Assumes the play has at least one act; with none, lastIndex is -1 and get
                    // throws. Example: 5 acts whose last act has 3 scenes give actIndex 4 and
                    // sceneIndex 4, the scene count plus one.
                    int lastIndex = tempPlay.acts.size() - 1;
                    int lastChapter = tempPlay.acts.get(lastIndex).scenes.size() + 1;
                    list.repository.actIndex = lastIndex;
                    list.repository.sceneIndex = lastChapter;
                    list.finish();
                }
                break;
        }
    }
}
