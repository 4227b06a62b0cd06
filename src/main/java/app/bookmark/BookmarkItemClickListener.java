/*
 * Handles taps on a row of the edit-bookmarks list, using the clicked view's id to tell a delete
 * from a rename. A delete removes the row from the database and from the adapter, and shows the
 * empty message when nothing is left. A title tap swaps the edit list for a rename dialog, whose
 * buttons either save the new name or return to the edit list.
 */
package app.bookmark;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;


import com.mirorex.shakespeare.R;

import model.Bookmark;

import java.util.List;

public final class BookmarkItemClickListener implements View.OnClickListener {
    /**
     * Row index captured at bind time. It also indexes manager.bookmarks, because the adapter
     * shares that list.
     */
    public final int position;
    public final BookmarkAdapter adapter;

    public BookmarkItemClickListener(BookmarkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        // Nothing happens until the adapter's listener is set; both branches then cast it to
        // BookmarkManager.
        if (adapter.listener != null) {
            final int id = view.getId();
            final int position = this.position;
            if (id == R.id.b_edit_bm_delete) {
                BookmarkManager manager = (BookmarkManager) adapter.listener;
                BookmarkStore db = manager.dbHelper;
                long bookmarkId = manager.bookmarks.get(position).id;
                SQLiteDatabase database = db.dbHelper.getWritableDatabase();
                // The store's database field is pointed at the freshly opened handle before the
                // row is deleted by its id.
                db.database = database;
                if (database != null) {
                    database.delete("bookmarks", "id=?", new String[]{String.valueOf(bookmarkId)});
                } else {
                    Log.v("SHAKESV", "DATABASE NULL");
                }
                db.dbHelper.close();
                List<Bookmark> items = adapter.items;
                // Removing through the adapter also drops the entry from manager.bookmarks, since
                // both hold one list, so positions stay aligned with the bookmarks list.
                adapter.remove(items.get(position));
                // Deleting the last bookmark closes the edit dialog and shows the empty message
                // instead of an empty list.
                if (items.size() == 0) {
                    BookmarkManager mgr = (BookmarkManager) adapter.listener;
                    AlertDialog dialog = mgr.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    mgr.showEmptyMessage();
                }
            } else {
                if (view.getId() == R.id.tv_edit_bm_title) {
                    BookmarkManager manager = (BookmarkManager) adapter.listener;
                    // The edit list is dismissed before the rename dialog opens. Both of the
                    // rename dialog's buttons lead back to a rebuilt edit list.
                    manager.dialog.dismiss();
                    Activity activity = manager.activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.edit_bookmark_title);
                    View dialogView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_edit_bookmark, null);
                    EditText input = (EditText) dialogView.findViewById(R.id.et_edit_bm_title);
                    input.setText(manager.bookmarks.get(position).name);
                    builder.setView(dialogView);
                    builder.setPositiveButton(R.string.edit_bookmark_save, new BookmarkSaveClickListener(manager, position, input));
                    builder.setNegativeButton(R.string.bookmark_cancel, new BookmarkChoiceClickListener(manager, 2));
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new ButtonColorListener(manager, dialog, 1));
                    dialog.show();
                }
            }
        }
    }
}
