package solmetec;

import android.view.View;

import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

/** Closes the settings sheet. */
public final class SettingsDismissListener implements View.OnClickListener {
    public final SettingsBottomSheetFragment fragment;

    public SettingsDismissListener(SettingsBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismiss();
    }
}
