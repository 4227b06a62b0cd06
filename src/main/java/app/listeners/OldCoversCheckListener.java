/*
 * Reacts to the old-covers switch of the settings menu: it stores the inverse under
 * USE_MODERN_COVERS, reports the switch state to both analytics services and sets isNested on the
 * activity.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.MenuActivity;

import app.prefs.AppSettings;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

public final class OldCoversCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MenuActivity activity;

    public OldCoversCheckListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MenuActivity ma = this.activity;
        ma.settings.getClass();
        // Checked means old covers, so modern covers are stored as false, while the analytics
        // label below sends the raw checked state.
        AppSettings.prefs.edit().putBoolean("USE_MODERN_COVERS", !isChecked).apply();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(ma);
        AnalyticsEventBuilder eventBuilder = AnalyticsEventBuilder.createEvent("Settings", "OldCovers", "" + isChecked);
        tracker.send(eventBuilder.build());
        Analytics.trackEvent("Settings", AnalyticsEventBuilder.createEvent("Settings", "OldCovers", "" + isChecked).build());
        ma.isNested = true;
    }
}
