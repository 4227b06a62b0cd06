/*
 * Handles the choice between the First Folio and a quarto or octavo text in ActivitySceneList. A
 * folio choice by a non-pro user opens the purchase screen instead. Otherwise the list closes with
 * RESULT_OK and the choice as a boolean extra.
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

public final class QuartoSelectClickListener implements View.OnClickListener {

    public final ActivitySceneList activity;
    public final boolean firstFolio;
    /**
     * Read only on the purchase path, where it must be non-null. A title containing "Octavo" gives
     * the purchase title "O2", for example "Second Octavo", while "First Quarto" gives "Q1".
     */
    public final String title;

    public QuartoSelectClickListener(ActivitySceneList listActivity, boolean firstFolio, String title) {
        this.activity = listActivity;
        this.firstFolio = firstFolio;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        ActivitySceneList listActivity = this.activity;

        AppSettings appSettings = AppSettings.getInstance(listActivity.getApplicationContext());
        Intent intent;
        // Only the folio path checks a purchase. The other path always returns a result.
        if (firstFolio) {
            boolean purchasedFF = AppSettings.isPurchasedPro();
            if (!purchasedFF) {
                Intent i = new Intent(listActivity, ActivityBuyFirstFolio.class)
                        .putExtra("title", title.contains("Octavo") ? "O2" : "Q1");
                listActivity.startActivity(i);
                listActivity.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                // Returning here skips setResult and finish, so the list stays open under the
                // purchase screen.
                return;
            } else {
                intent = new Intent();
                intent.putExtra("isFirstFolio", true);
            }
        } else {
            // The analytics event is sent only on the non-folio path.
            Analytics.trackEvent("First/Folio/Quarto");
            intent = new Intent();
            intent.putExtra("isFirstFolio", false);
        }
        // RESULT_OK (-1), with the choice under "isFirstFolio". The purchase path returns before
        // reaching here.
        listActivity.setResult(Activity.RESULT_OK, intent);
        listActivity.finish();
    }
}
