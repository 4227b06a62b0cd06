/*
 * Click handler that dismisses the dialog given at construction, whatever view was clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialogP) {
        super();
        this.dialog = dialogP;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
