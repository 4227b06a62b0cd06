/*
 * Tints the edit-list dialog's positive and negative buttons with the accent color when that
 * dialog appears. It reads the dialog from manager.dialog at show time, so that field must already
 * hold the dialog being shown, which editBookmarks ensures.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.widget.TextView;

import app.base.LoadingActivity;

import com.mirorex.shakespeare.R;

public final class ButtonColorOnShowListener implements DialogInterface.OnShowListener {
    public final BookmarkManager manager;

    public ButtonColorOnShowListener(BookmarkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BookmarkManager mgr = manager;
        int colorRes = R.color.colorAccent;
        TextView btn = mgr.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final LoadingActivity activity = mgr.activity;
        btn.setTextColor(activity.getResources().getColor(colorRes));
        btn = mgr.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn.setTextColor(activity.getResources().getColor(colorRes));
    }
}
