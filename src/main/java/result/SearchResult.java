package result;

import android.os.Bundle;
import android.text.SpannableString;

/**
 * One row of the search results: the area and line in key, the highlighted line in text, and in
 * extras what the reader needs to open it. type is 1 for a play, 2 for a sonnet and 3 for a poem.
 */
public final class SearchResult {
    public String key;
    public int type;
    public Bundle extras;
    public SpannableString text;

    public SearchResult() {
    }

    public SearchResult(SearchResult other) {
        this.key = other.key;
        this.type = other.type;
        this.extras = other.extras;
        this.text = other.text;
    }
}
