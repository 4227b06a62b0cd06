/*
 * Click handler for one entry in the scene list. Users without the pro purchase are sent to the
 * purchase screen. Pro users record an analytics event and return the entry's index to the calling
 * activity as a result.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;

import app.prefs.AppSettings;

public final class FirstFolioSelectClickListener implements View.OnClickListener {

    public final ActivitySceneList activity;
    /**
     * Index returned to the caller under the "selectedSonnetIndex" extra.
     */
    public final int index;

    public FirstFolioSelectClickListener(ActivitySceneList activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        ActivitySceneList list = this.activity;

        AppSettings appSettings = AppSettings.getInstance(list.getApplicationContext());
        appSettings.getClass();
        boolean isPro = AppSettings.isPurchasedPro();
        if (!isPro) {
            // The scene list stays open beneath the purchase screen, and the title extra "Q1" goes
            // with it.
            Intent intent = new Intent(list, ActivityBuyFirstFolio.class).putExtra("title", "Q1");
            list.startActivity(intent);
            list.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
        } else {
            Analytics.trackEvent("First/Folio/Quarto/Second_Octavo");
            Intent i = new Intent();
            i.putExtra("selectedSonnetIndex", index);
            // The result is set before finish so the caller receives RESULT_OK with the index.
            list.setResult(Activity.RESULT_OK, i);
            list.finish();
        }
    }
}
