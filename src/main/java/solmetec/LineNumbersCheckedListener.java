/*
 * Writes the line-numbers switch of the settings sheet to the shared preferences each time it
 * flips, and raises the shared settingsChanged flag so other code can tell a setting moved.
 */
package solmetec;

import android.widget.CompoundButton;

import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import app.prefs.AppConstants;
import app.prefs.AppSettings;

/** Stores the line numbers setting. */
public final class LineNumbersCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsBottomSheetFragment fragment;

    public LineNumbersCheckedListener(SettingsBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // right after this sees the new value.
        AppConstants.settingsChanged = true;
        AppSettings.prefs.edit().putBoolean("LINE_NUMBERS_ENABLED", isChecked).apply();
    }
}
