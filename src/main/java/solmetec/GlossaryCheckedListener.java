/*
 * Writes the glossary switch state to shared preferences on each toggle and raises the
 * settings-changed flag.
 */
package solmetec;

import android.widget.CompoundButton;

import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import app.prefs.AppConstants;
import app.prefs.AppSettings;

/** Stores the glossary highlighting setting. */
public final class GlossaryCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsBottomSheetFragment fragment;

    public GlossaryCheckedListener(SettingsBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Raised on every toggle, before the write, even when the value ends where it began.
        AppConstants.settingsChanged = true;
        // apply writes asynchronously, so the new value is readable from prefs at once but may
        // reach disk later.
        AppSettings.prefs.edit().putBoolean("GLOSSARY_ENABLED", isChecked).apply();
    }
}
