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
        // Through the dialog, so its dismiss listener (the reader's reload) runs; the fragment's
        // own dismiss() drops that listener first.
        fragment.getDialog().dismiss();
    }
}
