package solmetec;

import android.widget.CompoundButton;

import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import app.prefs.AppSettings;

/** Stores the cover choice; a checked box ("old covers") stores USE_MODERN_COVERS as false. */
public final class OldCoversCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsBottomSheetFragment fragment;

    public OldCoversCheckListener(SettingsBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.prefs.edit().putBoolean("USE_MODERN_COVERS", !isChecked).apply();
    }
}
