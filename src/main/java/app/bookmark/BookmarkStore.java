/*
 * Writes bookmarks as rows of the bookmarks table and reads them all back. Each call opens the
 * database through the helper and keeps the latest handle in database. addBookmark maps the eight
 * Bookmark fields to columns, and getBookmarks rebuilds each Bookmark from those columns plus the
 * row id.
 */
package app.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.billing.BookmarkDbHelper;
import model.Bookmark;

/**
 * The bookmark store: reads and writes the bookmarks table of bookmarks.db through BookmarkDbHelper.
 */
public final class BookmarkStore {

    public SQLiteDatabase database;
    public BookmarkDbHelper dbHelper;

    public BookmarkStore(Context context) {
        dbHelper = new BookmarkDbHelper(context);
    }

    /**
     * Inserts the eight columns of the bookmark; every column is NOT NULL.
     */
    public final void addBookmark(Bookmark bookmark) {
        database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("classname", bookmark.className);
        cv.put("position_type", bookmark.positionType);
        cv.put("bookid", bookmark.bookId);
        cv.put("partindex", bookmark.partIndex);
        cv.put("sceneindex", bookmark.sceneIndex);
        cv.put("actindex", bookmark.actIndex);
        cv.put("linenumber", bookmark.lineNumber);
        cv.put("name", bookmark.name);
        database.insert("bookmarks", null, cv);
    }

    /**
     * All stored bookmarks in insertion order, each with its row id.
     */
    public final ArrayList<Bookmark> getBookmarks() {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        database = dbHelper.getWritableDatabase();
        // Sorting by id gives ascending row ids. All eight data columns are read back as strings,
        // in the order the Bookmark constructor takes them.
        Cursor cursor = database.query("bookmarks", new String[]{"id", "classname", "position_type", "bookid",
                "partindex", "sceneindex", "actindex", "linenumber", "name"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8));
                // The id is not among the constructor arguments, so it is set afterwards from
                // column 0.
                bookmark.id = cursor.getLong(0);
                bookmarks.add(bookmark);
            }
        } finally {
            // Closing in finally frees the cursor even when building a Bookmark throws.
            cursor.close();
        }
        return bookmarks;
    }
}
