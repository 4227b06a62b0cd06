/*
 * Tracks the text-size slider of the settings menu. Each move updates the label, and only the
 * release of the slider stores the size, sets settingsChanged and reports the size to both
 * analytics services.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.MenuActivity;

import app.prefs.AppConstants;
import app.prefs.AppSettings;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

public final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public int progress;
    public final MenuActivity activity;
    public final TextView label;

    public TextSizeSeekListener(MenuActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The slider value is shifted by 12, so position 6 shows "18px (Default)"; the shifted
        // value is kept for onStopTrackingTouch.
        this.progress = progress + 12;
        this.label.setText(new StringBuilder().append(this.progress).append((this.progress == 18) ? "px (Default)" : "px").toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        //Ignore
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        MenuActivity ma = this.activity;
        AppSettings settings = ma.settings;
        int textSize = progress;
        settings.getClass();
        AppConstants.settingsChanged = true;
        // The stored size is the last value seen by onProgressChanged, or 0 if that never ran.
        AppSettings.prefs.edit().putInt("TEXT_SIZE", textSize).apply();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(ma);
        // The label is the pixel size, e.g. "18", not the raw slider position.
        AnalyticsEventBuilder eventBuilder = AnalyticsEventBuilder.createEvent("Settings", "TextSize", "" + progress);
        tracker.send(eventBuilder.build());
        Analytics.trackEvent("Settings", AnalyticsEventBuilder.createEvent("Settings", "TextSize", "" + progress).build());
    }
}
