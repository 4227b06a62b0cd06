/*
 * Handles the button of a dialog shown by RegisterTask: it dismisses the dialog, closes the
 * create-account screen and plays a left slide transition.
 */
package com.mirorex.shakespeare;

import android.content.DialogInterface;

public final class CreateAccountDialogListener implements DialogInterface.OnClickListener {
    public final ActivityCreateNewAccount.RegisterTask registerTask;

    public CreateAccountDialogListener(ActivityCreateNewAccount.RegisterTask registerTask) {
        this.registerTask = registerTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        registerTask.activity.finish();
        // Called right after finish() so the exit uses these slide animations.
        registerTask.activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
