package app.search.ui;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import app.billing.TextDatabase;

import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

import java.util.Locale;
import java.util.Stack;

/**
 * Searches the database on its own thread, then passes the cursor and the highlight terms to
 * processSearchResults.
 */
public final class SearchThread extends Thread {
	public final SearchBottomSheetDialog dialog;

	public final String query;

	public SearchThread(SearchBottomSheetDialog dialog, String query) {
		super();
		this.dialog = dialog;
		this.query = query;
	}

	@Override
	public final void run() {
		String query = this.query;
		SearchBottomSheetDialog dialog = this.dialog;
		super.run();
		try {
			query.contains("\"");
			String cleaned = query.trim().replaceAll("[^A-Za-z0-9 ']", "");
			Locale locale = Locale.ENGLISH;
			cleaned.toLowerCase(locale);
			Log.e("DTS", "text to search: ".concat(query));
			String highlightTerms;
			Cursor cursor;
			if (query.startsWith("\"") && query.endsWith("\"")) {
				// A quoted query is searched as one phrase
				highlightTerms = query.trim().replaceAll("[^A-Za-z0-9 ',.;]", "").replaceAll("'", "0").toLowerCase(locale);
				query.trim().replaceAll("[^A-Za-z0-9 ',.;]", "").toLowerCase(locale);
				// The phrase keeps commas, periods and semicolons, and apostrophes become 0. For
				// example, "Don't, Sir" is sent as don0t, sir.
				cursor = dialog.textDatabase.searchText(highlightTerms);
			} else {
				// " +" and " -" prefixes become the AND and NOT operators
				String[] words = SearchBottomSheetDialog.filterShortWords(dialog,
						query.trim().replaceAll(" \\+", " AND ").replaceAll(" \\-", " NOT ")
						.replaceAll("[^A-Za-z0-9 ']", "").replaceAll("'", "0").toLowerCase(locale).split(" "));
				// "love +death -war" becomes the words love, and, death, not, war. Words typed as
				// and, or or not also act as operators. Each stack entry pairs an operator with an
				// array of similar words.
				Stack stack = new Stack<>();
				String operator = "";
				for (int i = 0; i < words.length; i++) {
					if (!words[i].equalsIgnoreCase("AND") && !words[i].equalsIgnoreCase("OR")
							&& !words[i].equalsIgnoreCase("NOT")) {
						if (i < words.length - 1) {
							// Try the word together with the next one as a single term first
							TextDatabase database = dialog.textDatabase;
							String word = words[i];
							int next = i + 1;
							// When the two-word lookup has matches, both words form one entry and
							// the next index is skipped.
							Cursor pairCursor = database.findSimilarWords(word + " " + words[next]);
							if (pairCursor.getCount() > 0) {
								stack.push(SearchBottomSheetDialog.buildCursorPair(dialog, pairCursor, operator, words[i] + "AND" + words[next]));
								i = next;
								// The operator resets after a pair as after a single word.
								operator = "";
								continue;
							}
							pairCursor.close();
						}
						stack.push(SearchBottomSheetDialog.buildCursorPair(dialog, dialog.textDatabase.findSimilarWords(words[i]), operator, words[i]));
						// After a single word the operator resets, so unmarked terms are joined by
						// OR.
						operator = "";
					} else {
						operator = words[i];
					}
				}

				// Build the WHERE clause and the "|"-separated terms to highlight
				StringBuilder where = new StringBuilder();
				StringBuilder terms = new StringBuilder();
				// An AND or NOT entry brackets everything before it, and the similar words of an AND
				// entry are alternatives in one bracket: with loves similar to love and dies to die,
				// "love +die" gives ((love) OR (loves)) AND ((dies) OR (die)). NOT words never enter
				// the highlight terms. For example, love followed by not war gives "love|loves" when
				// love has that match.
				for (int i = 0; i < stack.size(); i++) {
					Pair pair = (Pair) stack.get(i);
					String[] similar = (String[]) pair.second;
					int j;
					// The first entry must hold at least one similar word. An empty array throws
					// here and ends in the error toast.
					if (i == 0) {
						if (((String) pair.first).equalsIgnoreCase("NOT")) {
							where.append("  (text NOT like \"%" + similar[0] + "%\")");
						} else {
							where.append(" (text like \"%" + similar[0] + "%\")");
							terms.append(similar[0]);
						}
						j = 1;
					} else {
						j = 0;
						if (((String) pair.first).equalsIgnoreCase("AND") || ((String) pair.first).equalsIgnoreCase("NOT")) {
							where.insert(0, "(").append(")");
						}
					}
					for (; j < similar.length; j++) {
						if (((String) pair.first).equalsIgnoreCase("NOT")) {
							where.append(" AND (text NOT like \"%" + similar[j] + "%\")");
						} else {
							StringBuilder term;
							if (((String) pair.first).equalsIgnoreCase("AND")) {
								where.append((i > 0 && j == 0 ? " AND ((" : " OR (") + "text like \"%" + similar[j] + "%\")"
										+ (i > 0 && j == similar.length - 1 ? ")" : ""));
								term = new StringBuilder();
								term.append('|');
								term.append(similar[j]);
							} else {
								where.append(" OR (text like \"%" + similar[j] + "%\")");
								term = new StringBuilder();
								term.append('|');
								term.append(similar[j]);
							}
							terms.append(term.toString());
						}
					}
				}
				String sql = "select documents.name,text, contents.rowid, part, documents.id ,offsets(contents) from contents left join documents on contents.document_id = documents.id where  "
						+ where.toString();
				// An empty stack leaves the WHERE clause empty, so the query fails and the catch
				// shows the error toast.
				cursor = dialog.textDatabase.database.rawQuery(sql, null);
				highlightTerms = terms.toString();
			}
			SearchBottomSheetDialog.processSearchResults(dialog, cursor, highlightTerms);
		} catch (Exception e) {
			Log.e("TAG1", e.getMessage(), e);
			// Toasts need a looper thread, so the message is posted to the UI thread.
			// The loading dialog is closed too, as the results would have closed it.
			dialog.getActivity().runOnUiThread(() -> {
				Toast.makeText(dialog.getActivity(), "An error occurred.\nPlease try a different query.", Toast.LENGTH_SHORT).show();
				dialog.loadingDialog.dismiss();
			});
		}
	}
}
