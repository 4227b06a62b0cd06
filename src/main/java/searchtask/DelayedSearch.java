package searchtask;

import com.mirorex.shakespeare.ui.search.ActivitySearch;

/**
 * Wraps runSearch with a fixed query so the search can run later as a Runnable.
 */
public final class DelayedSearch implements Runnable {
    public final ActivitySearch search;

    public final String query;

    public DelayedSearch(ActivitySearch search, String query) {
        this.search = search;
        this.query = query;
    }

    @Override
    public final void run() {
        ActivitySearch.runSearch(this.search, this.query);
    }
}
