/*
 * Tints the positive and negative buttons of a bookmark dialog with the accent color at show time,
 * when getButton can return them.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.LoadingActivity;

import com.mirorex.shakespeare.R;

public final class ButtonColorListener implements DialogInterface.OnShowListener {
    /**
     * The pick list passes 0 and the rename dialog passes 1. Both values, and any other, apply the
     * same two tints.
     */
    public final int type;
    public final BookmarkManager manager;
    /**
     * Held from construction, because the dialog is created before this listener is attached; it
     * is not read from the manager.
     */
    public final AlertDialog dialog;

    public ButtonColorListener(BookmarkManager manager, AlertDialog dialog, int type) {
        this.type = type;
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        final int type = this.type;
        AlertDialog bkDialog = this.dialog;
        BookmarkManager mgr = this.manager;
        switch (type) {
            default: {
                TextView btn = bkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final LoadingActivity activity = mgr.activity;
                btn.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                btn = bkDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btn.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                break;
            }
            case 0: {
                TextView btn = bkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final LoadingActivity activity = mgr.activity;
                btn.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                btn = bkDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btn.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                break;
            }
        }
    }
}
