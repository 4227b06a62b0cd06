package solmetec;

import android.view.View;

import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

/** Buy buttons of the settings sheet (0 Pro, 1 glossary): both start the Pro purchase. */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsBottomSheetFragment fragment;
    public final int kind;

    public SettingsClickListener(SettingsBottomSheetFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        fragment.startProPurchase();
    }
}
