/*
 * Dialog button handler for ActivityLogIn. It closes the dialog it is attached to and changes no
 * field of the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mirorex.shakespeare.ActivityLogIn;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {

    public final ActivityLogIn login;

    public LoginDialogClickListener(ActivityLogIn login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses on any button; which is ignored.
        dialog.dismiss();
        // The result is unused, and no login state is read or set.
        login.getClass();
    }
}
