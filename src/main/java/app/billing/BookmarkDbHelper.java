/*
 * Creates the local bookmarks SQLite database through Android's SQLiteOpenHelper. onCreate builds
 * a single bookmarks table, and onUpgrade drops that table and rebuilds it, so every stored
 * bookmark is lost whenever the version goes up.
 */
package app.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The database helper class. Used to create the bookmarks
 * database.
 */
public final class BookmarkDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes the
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "bookmarks.db";
	
	public BookmarkDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("SHAKESV", "Creating Table");
		final StringBuilder createBookmarksSql = new StringBuilder();
		createBookmarksSql.append("CREATE TABLE bookmarks");
		createBookmarksSql.append('(');
		// Every column after id is not-null text, including the index and line-number columns, so
		// an insert must supply each of them as a string.
		createBookmarksSql.append("id integer primary key autoincrement, ");
		createBookmarksSql.append("classname text not null, ");
		createBookmarksSql.append("position_type text not null, ");
		createBookmarksSql.append("bookid text not null, ");
		createBookmarksSql.append("partindex text not null, ");
		createBookmarksSql.append("sceneindex text not null, ");
		createBookmarksSql.append("actindex text not null, ");
		createBookmarksSql.append("linenumber text not null, ");
		createBookmarksSql.append("name text not null ");
		createBookmarksSql.append("); ");
		
		db.execSQL(createBookmarksSql.toString());
	}
	
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) { 
		Log.w(BookmarkDbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table was never created, so onCreate can
		// always run next.
		db.execSQL("DROP TABLE IF EXISTS bookmarks");
		onCreate(db);
	}
}
