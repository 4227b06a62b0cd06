/*
 * Closes the dialog whichever button was pressed, with no further action.
 */
package app.bookmark;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
