package com.mirorex.shakespeare;

import android.content.DialogInterface;

public final class CreateAccountDialogListener implements DialogInterface.OnClickListener {
    public final ActivityCreateNewAccount.RegisterTask accountDialog;

    public CreateAccountDialogListener(ActivityCreateNewAccount.RegisterTask dialog) {
        this.accountDialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        accountDialog.activity.finish();
        accountDialog.activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
