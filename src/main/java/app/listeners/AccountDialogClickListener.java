/*
 * Dismisses the dialog for any button, then finishes the account screen only when its errorShown
 * flag is set; otherwise that screen stays open.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityCreateNewAccount;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener {

    @NonNull
    public final ActivityCreateNewAccount account;

    public AccountDialogClickListener(@NonNull ActivityCreateNewAccount account) {
        this.account = account;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCreateNewAccount account = this.account;
        if (account.errorShown) {
            account.finish();
        }
    }

}
