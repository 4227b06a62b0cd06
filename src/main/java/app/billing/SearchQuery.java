/*
 * Plain holder for a search key, query text, word set and hint.
 */
package app.billing;

import java.util.HashSet;

public final class SearchQuery {
	public String key;
    public String query;
    public HashSet<String> words;
    public String hint;
}
