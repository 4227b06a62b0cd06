/*
 * Tints the positive OK button of the empty-bookmarks message with the accent color once the
 * message is shown.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirorex.shakespeare.R;

public final class PositiveButtonColorListener implements DialogInterface.OnShowListener {
    public final BookmarkManager manager;
    public final AlertDialog dialog;

    public PositiveButtonColorListener(BookmarkManager manager, AlertDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BookmarkManager mgr = manager;
        int color = R.color.colorAccent;
        TextView btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setTextColor(mgr.activity.getResources().getColor(color));
    }
}
