/*
 * Runs when a bottom sheet's dialog closes: it forwards the event to the fragment, then calls
 * onResume on the scene held by the attach runnable. Action 0 pairs with a
 * SettingsSheetAttachRunnable and a settings fragment, and any other value with the personae pair;
 * a mismatched pair throws ClassCastException.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {

    public final int action;

    public final Runnable runnable;
    public final BottomSheetDialogFragment fragment;

    public SheetDismissListener(Runnable run, BottomSheetDialogFragment sheet, int i) {
        this.action = i;
        runnable = run;
        fragment = sheet;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

        {
            switch (action) {
                case 0:
                    SettingsSheetAttachRunnable setrun = (SettingsSheetAttachRunnable) runnable;
                    DialogFragment tempfr = (SettingsBottomSheetFragment) fragment;

                    // setOnDismissListener replaced the listener the DialogFragment had registered
                    // on its own dialog, so the fragment's onDismiss is called here to keep its
                    // own dismissal handling.
                    tempfr.onDismiss(dialogInterface);
                    setrun.scene.onResume();
                    break;
                default:
                    PersonaeSheetAttachRunnable perun = (PersonaeSheetAttachRunnable) runnable;
                    DialogFragment tempper = (PersonaeListBottomSheetFragment) fragment;
                    tempper.onDismiss(dialogInterface);
                    perun.scene.onResume();
                    break;
            }
        }
    }
}
