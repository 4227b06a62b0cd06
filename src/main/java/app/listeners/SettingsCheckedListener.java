/*
 * Saves the full-name setting when a switch is toggled, for either the menu activity or the
 * settings bottom sheet. The mode sets how target is cast: 0 means a MenuActivity and any other
 * value a SettingsBottomSheetFragment. Both paths raise the global settingsChanged flag, write
 * FULL_NAME to the shared preferences and send a Settings analytics event; only the activity path
 * also sets isNested.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import java.util.Map;

import analytics.AnalyticsEventBuilder;
import app.prefs.AppConstants;
import app.prefs.AppSettings;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Must agree with the runtime type of target: mode 0 with a fragment throws ClassCastException
     * on the first toggle.
     */
    public final int mode;
    @NonNull
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (mode) {
        case 0:
            MenuActivity activity = (MenuActivity) this.target;
            // getClass() only throws if appSettings is null; its result is unused.
            activity.appSettings.getClass();
            // A process-wide static in AppConstants; this listener only ever sets it to true.
            AppConstants.settingsChanged = true;
            SharedPreferences.Editor e = AppSettings.prefs.edit();
            e.putBoolean("FULL_NAME", isChecked);
            e.apply();
            String eventName = "Fullname";
            // Gives the token "true" or "false".
            String eventToken = String.valueOf(isChecked);
            Map<String, String> event = AnalyticsEventBuilder
                    .createEvent("Settings", eventName, eventToken)
                    .build();
            Analytics.trackEvent("Settings", event);
            // Only the menu-activity path sets isNested.
            activity.isNested = true;
            break;
        default:
            SettingsBottomSheetFragment settingsBottomSheetFragment = (SettingsBottomSheetFragment) this.target;
            // Same null check as the activity path, here on the fragment's prefsManager.
            settingsBottomSheetFragment.prefsManager.getClass();
            AppConstants.settingsChanged = true;
            SharedPreferences.Editor editor = AppSettings.prefs.edit();
            editor.putBoolean("FULL_NAME", isChecked);
            editor.apply();
            String eventName2 = "Fullname";
            String eventToken2 = String.valueOf(isChecked);
            Map<String, String> event2 = AnalyticsEventBuilder
                    .createEvent("Settings", eventName2, eventToken2)
                    .build();
            Analytics.trackEvent("Settings", event2);
            break;
        }

    }

    public SettingsCheckedListener(@NonNull Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

}
