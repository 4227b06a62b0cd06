/*
 * Saves a renamed bookmark when the rename dialog's positive button is pressed. The trimmed text
 * replaces the name in the in-memory list. The full row is then written back to the bookmarks
 * table by id, and the edit list is shown again.
 */
package app.bookmark;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;


import model.Bookmark;

public final class BookmarkSaveClickListener implements DialogInterface.OnClickListener {
    public final BookmarkManager manager;
    public final int position;
    public final EditText input;

    public BookmarkSaveClickListener(BookmarkManager manager, int position, EditText input) {
        this.manager = manager;
        this.position = position;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        BookmarkManager mgr = manager;
        String value = input.getText().toString();
        int pos = position;
        // Because of the trim, a name made only of spaces is saved as an empty string.
        mgr.bookmarks.get(pos).name = value.trim();
        BookmarkStore db = mgr.dbHelper;
        Bookmark bm = mgr.bookmarks.get(pos);
        SQLiteDatabase database = db.dbHelper.getWritableDatabase();
        db.database = database;
        // Every column is rewritten from the in-memory bookmark's current fields, not just the
        // name.
        ContentValues cv = new ContentValues();
        String value2 = bm.className;
        cv.put("classname", value2);
        cv.put("position_type", bm.positionType);
        value2 = bm.bookId;
        cv.put("bookid", value2);
        value2 = bm.partIndex;
        cv.put("partindex", value2);
        value2 = bm.sceneIndex;
        cv.put("sceneindex", value2);
        value2 = bm.actIndex;
        cv.put("actindex", value2);
        value2 = bm.lineNumber;
        cv.put("linenumber", value2);
        value2 = bm.name;
        cv.put("name", value2);
        value2 = String.valueOf(bm.id);
        database.update("bookmarks", cv, "id=?", new String[]{value2});
        // Reopens the edit list from the updated in-memory bookmarks, since the rename dialog had
        // replaced it.
        mgr.editBookmarks();
    }
}
