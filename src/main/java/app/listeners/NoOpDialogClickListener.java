/*
 * Dialog button listener with an empty body, so a button press does only the dialog's own default
 * dismissal.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
