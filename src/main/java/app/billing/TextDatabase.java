/*
 * Copies the bundled asset db.db into the app's database path if no file exists there yet. It then
 * runs text searches over the contents and documents tables and stem lookups over the stemming
 * tables. Both query methods read from the public database field and return open cursors.
 */
package app.billing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextDatabase extends SQLiteOpenHelper {
	public static String dbPath = "/data/data/com.example.reader/databases/";
	public SQLiteDatabase database;
	public final Context context;

	public TextDatabase(final FragmentActivity context) {
		super(context, "db.db", null, 1);
		this.context = context;
		// Replaces the shared static path with this app's actual db.db location.
		dbPath = context.getDatabasePath("db.db").getAbsolutePath();
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}
	
	public void copyDatabase() throws IOException {
		
		Log.d("MMM", "COPYING DATABASE");
		
		InputStream myInput = context.getAssets().open("db.db");
		String outFileName = dbPath + "";
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ( (length = myInput.read(buffer)) > 0 ){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {}

	/**
	 * Copies only when the file is missing, so an existing database file is kept unchanged even if
	 * the asset differs.
	 */
	public void copyIfMissing() {
		boolean dbExists = new File(dbPath).exists();
		
		if(!dbExists) {
			getWritableDatabase();
			close();
			try {
				copyDatabase();
			}  catch (IOException e) {
				e.printStackTrace();
				throw new Error("Error copying database");
			}
		}
	}

	public Cursor searchText(String query) {
		
		// The pattern is delimited by double quotes, so quotes in the search text are escaped
		query = query.replace("\"", "\"\"");
		String textQuery = "text like \"%" + query + "%\"";
		String tmpQuery = query;
		
		// Also match the phrase with each space in turn read as a line break
		if(tmpQuery.contains(" ")) {
			// Counts the spaces between words: "to be or" gives 2. Trailing spaces are not
			// counted, because split drops trailing empty strings.
			int count = tmpQuery.split(" ").length - 1;
			
			for (int i = 0; i < count; i++) {
				// Each pass marks the next unused space as a line break for one variant, then
				// renames that marker so the following pass moves on to the next space. For "to be
				// or" the variants are to, CHAR(10), "be or" and "to be", CHAR(10), or.
				String tmp = tmpQuery.replaceFirst(" ", "%%chr10%%");
				textQuery += " or text like \"%" + tmp.replace("%%oldChr10%%", " ").replace("%%chr10%%", "\" || CHAR(10) || \"") + "%\"";
				tmpQuery = tmp.replace("%%chr10%%", "%%oldChr10%%");
			}
			
		}
				
	
		// offsets() is the SQLite FTS auxiliary function, so contents must be a full-text table.
		String sql = "select documents.name, text, contents.rowid, part, documents.id, offsets(contents) from contents left join documents on contents.document_id = documents.id where " + textQuery;
		
		// The caller owns the returned cursor and must close it.
		return database.rawQuery(sql, null);
	}
	
	public Cursor findSimilarWords(String word) {
		// The word is bound as a parameter. The subquery finds its id, and each similar row's id2
		// is joined back to stemming_words to return the related words.
		String query = "select word from stemming_words_similar left join stemming_words  on stemming_words.id = stemming_words_similar.id2 where stemming_words_similar.id1 = (select id from stemming_words where word = ?)";
		String[] args = {word};
		return database.rawQuery(query, args);
	}
}
