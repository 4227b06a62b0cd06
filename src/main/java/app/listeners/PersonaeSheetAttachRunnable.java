/*
 * Hooks SheetDismissListener with action 1 onto the personae sheet's dialog, so closing the sheet
 * runs the scene's onResume again. It is posted with a delay after show(), because getDialog() can
 * still be null right after show(); if it is null when this runs, no hook is attached.
 */
package app.listeners;

import android.app.Dialog;

import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;
import com.mirorex.shakespeare.ui.play.ActivityScene;

public final class PersonaeSheetAttachRunnable implements Runnable {
    public final ActivityScene scene;

    public final PersonaeListBottomSheetFragment fragment;

    public PersonaeSheetAttachRunnable(ActivityScene act, PersonaeListBottomSheetFragment pers) {
        scene = act;
        fragment = pers;
    }

    @Override
    public final void run() {
        PersonaeListBottomSheetFragment personaelistbottomsheetfragment = fragment;
        Dialog dialog = personaelistbottomsheetfragment.getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(new SheetDismissListener(this, personaelistbottomsheetfragment, 1));
        }
    }
}
