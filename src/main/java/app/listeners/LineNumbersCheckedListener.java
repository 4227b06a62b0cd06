/*
 * Saves the line-number switch as LINE_NUMBERS_ENABLED on each change, raises the global
 * settingsChanged flag, and sends the same Settings event to both trackers.
 */
package app.listeners;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.MenuActivity;

import java.util.Map;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import app.prefs.AppConstants;
import app.prefs.AppSettings;

public final class LineNumbersCheckedListener implements CompoundButton.OnCheckedChangeListener {

    @NonNull
    public final MenuActivity activity;

    public LineNumbersCheckedListener(@NonNull MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        MenuActivity activity = this.activity;
        // A null appSettings makes this throw NullPointerException, so nothing is stored or sent.
        activity.appSettings.getClass();
        AppConstants.settingsChanged = true;
        AppSettings.prefs.edit().putBoolean("LINE_NUMBERS_ENABLED", isChecked).apply();
        // The label is the state as text, "true" or "false".
        Map<String, String> event = AnalyticsEventBuilder
                .createEvent("Settings", "LineNumbers", String.valueOf(isChecked))
                .build();
        AnalyticsTracker.getInstance(activity).send(event);
        event = AnalyticsEventBuilder
                .createEvent("Settings", "LineNumbers", String.valueOf(isChecked))
                .build();
        Analytics.trackEvent("Settings", event);
        // isNested is set whether the box was checked or cleared.
        activity.isNested = true;
    }

}
