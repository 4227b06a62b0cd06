/*
 * Manages a read-only lexicon database that ships as the asset lexicon.db. replaceDatabase lets
 * SQLiteOpenHelper create the database file, closes it, and then overwrites it byte for byte with
 * the asset. openDatabase opens that file read-only into the database field, which lookupWord,
 * lookupById and glossaryForDictIds all query, so it must be called before any of them. Each
 * lookup reads its rows by column name into LexiconEntry or GlossaryEntry objects and closes its
 * cursor before returning.
 */
package app.billing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class LexiconDatabase extends SQLiteOpenHelper {
	/**
	 * Static and shared by every instance. Each constructor overwrites it with the full path of
	 * lexicon.db, so after construction it names the file, not the directory.
	 */
	public static String dbPath = "/data/data/com.example.reader/databases/";
	public SQLiteDatabase database;
	public final Context context;

	public LexiconDatabase(final Context context) {
		super(context, "lexicon.db", null, 1);
		this.context = context;
		dbPath = context.getDatabasePath("lexicon.db").getAbsolutePath();
	}

	@Override
	public synchronized void close() {
		// Closes the read-only handle from openDatabase as well as the helper's own connection.
		if (database != null) {
			database.close();
		}
		super.close();
	}

	public void copyDatabase() throws IOException {

		Log.d("DTS", "COPYING DATABASE GLOSSARY");

		File f = new File(dbPath);

		// Removes any existing file before the asset is streamed over the same path.
		if(f.exists())
			f.delete();

		InputStream myInput = context.getAssets().open("lexicon.db");
		String outFileName = dbPath + "";
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read returns 0 or -1 at the end of the asset.
		while ( (length = myInput.read(buffer)) > 0 ){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	@Override
	public void onCreate(final SQLiteDatabase db) {}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {}

	public void replaceDatabase() {
		try {
			// Opening the helper creates the databases directory and an empty file, so the
			// FileOutputStream has somewhere to write. Closing it first keeps an open connection
			// from holding the file while it is overwritten.
			getWritableDatabase();
			close();
			copyDatabase();
		} catch (IOException e) {
			e.printStackTrace();
			// The checked IOException becomes an unchecked Error, which stops the caller instead
			// of leaving a half-copied database in use.
			throw new Error("Error copying database");
		}
	}

	public void openDatabase() {
		database = SQLiteDatabase.openDatabase(dbPath + "", null, SQLiteDatabase.OPEN_READONLY);
	}

	public ArrayList<LexiconEntry> lookupWord(final String word) {
		final ArrayList<LexiconEntry> entries = new ArrayList<>();
		// Single quotes are doubled so the word stays inside the SQL literal: o'er becomes
		// 'o''er'. The match ignores case.
		final Cursor cursor = database.rawQuery("select * from lexicon_words where word='" + word.replace("'", "''") + "' collate nocase order by word, type, body", null);
		// An empty result skips the loop, so the list comes back empty rather than null.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				final LexiconEntry entry = entryFromCursor(cursor);
				entries.add(entry);
			} while (cursor.moveToNext());
		}

		if (cursor.isClosed() == false) {
			cursor.deactivate();
			cursor.close();
		}

		return entries;
	}

	public LexiconEntry lookupById(final int id) {
		LexiconEntry entry = null;
		// The int id is concatenated directly. Only the first matching row is used, and null is
		// returned when there is none.
		final Cursor cursor = database.rawQuery("select * from lexicon_words where id=" + id + " order by word, type, body", null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			entry = entryFromCursor(cursor);
		}

		if (cursor.isClosed() == false) {
			cursor.deactivate();
			cursor.close();
		}

		return entry;
	}

	/**
	 * Matches columns by name, so column order in the table does not matter, and any column not
	 * named here is ignored.
	 */
	public static LexiconEntry entryFromCursor(final Cursor cursor) {
		final LexiconEntry entry = new LexiconEntry();
		final int columnCount = cursor.getColumnCount();
		for(int i = 0; i < columnCount; i++) {
			final String columnName = cursor.getColumnName(i);

			if ("id".equals(columnName)) {
				entry.id = cursor.getInt(i);
			}
			else if ("word".equals(columnName)) {
				// Stored in lower case whatever the database case is.
				entry.word = cursor.getString(i).toLowerCase();
			}
			else if ("type".equals(columnName)) {
				entry.type = cursor.getString(i);
			}
			else if ("body".equals(columnName)) {
				entry.body = cursor.getString(i);
			}
			else if ("play".equals(columnName) || "act".equals(columnName) || "scene".equals(columnName)) {
				final String dummy = cursor.getString(i);
			}
		}
		return entry;
	}

	/**
	 * Builds an IN clause from the ids: the list a and b'c gives ('a','b''c'). An empty list gives
	 * (''), which matches only rows whose dictID is an empty string.
	 */
	public ArrayList<GlossaryEntry> glossaryForDictIds(ArrayList<String> dictIds) {

		ArrayList<GlossaryEntry> entries = new ArrayList<>();

		StringBuilder dictIdsString = new StringBuilder();

		dictIdsString.append("('");

		StringBuilder inString = new StringBuilder();

		Iterator<String> iter = dictIds.iterator();

		// Quoted, comma separated list of the ids for the IN clause
		if (iter.hasNext()) {
			while (true) {
				inString.append(String.valueOf(iter.next()).replace("'", "''"));
				if (!iter.hasNext()) {
					break;
				}
				inString.append("','");
			}
		}

		dictIdsString.append(inString.toString());
		dictIdsString.append("')");

		String query = "SELECT * FROM glossary WHERE dictID IN " + dictIdsString.toString();

		final Cursor cursor = database.rawQuery(query, null);

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {

				GlossaryEntry entry = new GlossaryEntry();

				final int columnCount = cursor.getColumnCount();
				for(int i = 0; i < columnCount; i++) {
					final String columnName = cursor.getColumnName(i);

					// Column names map onto fields with different names: act_index fills
					// sonnetNumber, play_index fills type, and lineGlobalnumber fills poemTitle.
					if ("act_index".equals(columnName)) {
						entry.sonnetNumber = cursor.getInt(i);
					}
					else if ("scene_index".equals(columnName)) {
						final String dummy = cursor.getString(i);
					}
					else if ("play_index".equals(columnName)) {
						entry.type = cursor.getString(i);
					}
					else if ("dictWord".equals(columnName)) {
						final String dummy = cursor.getString(i);
					}
					else if ("dictID".equals(columnName)) {
						entry.dictId = cursor.getString(i);
					}
					else if ("dictContent".equals(columnName)) {
						final String dummy = cursor.getString(i);
					}
					else if ("speakerLong".equals(columnName)) {
						entry.speakerLong = cursor.getString(i);
					}
					else if ("speakerContent".equals(columnName)) {
						final String dummy = cursor.getString(i);
					}
					else if ("linenumber".equals(columnName)) {
						entry.lineNumber = cursor.getString(i);
					}
					else if ("lineForm".equals(columnName)) {
						final String dummy = cursor.getString(i);
					}
					else if ("lineGlobalnumber".equals(columnName)) {
						entry.poemTitle = cursor.getString(i);
					}
					else if ("sceneTitle".equals(columnName)) {
						entry.sceneName = cursor.getString(i);
					}
					else if ("sceneLocation".equals(columnName)) {
						final String dummy = cursor.getString(i);
					}
					else if ("acttitle".equals(columnName)) {
						entry.actName = cursor.getString(i);
					}
					else if ("play_name".equals(columnName)) {
						entry.playName = cursor.getString(i);
					}
				}

				// One entry per row, in the order the database returns them, because the query has
				// no ORDER BY.
				entries.add(entry);

			} while (cursor.moveToNext());
		}

		if (cursor.isClosed() == false) {
			cursor.deactivate();
			cursor.close();
		}

		return entries;
	}
}
