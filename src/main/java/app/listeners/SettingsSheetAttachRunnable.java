/*
 * Attaches SheetDismissListener with action 0 to the settings sheet's dialog, so closing settings
 * re-runs the scene's onResume. It is posted after show() with a delay; if getDialog() is still
 * null when it runs, nothing is attached and dismissing the sheet skips that step.
 */
package app.listeners;

import android.app.Dialog;

import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.play.ActivityScene;

public final class SettingsSheetAttachRunnable implements Runnable {
    public final ActivityScene scene;

    public final SettingsBottomSheetFragment fragment;

    public SettingsSheetAttachRunnable(ActivityScene act, SettingsBottomSheetFragment sett) {
        scene = act;
        fragment = sett;
    }

    @Override
    public final void run() {
        SettingsBottomSheetFragment settingsbottomsheetfragment = fragment;
        Dialog dialog = settingsbottomsheetfragment.getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(new SheetDismissListener(this, settingsbottomsheetfragment, 0));
        }
    }
}
