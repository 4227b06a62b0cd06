/*
 * Click handler that takes the first bookmark off the activity's shared list and stores it as the
 * activity's current bookmark; an empty list only produces a log entry.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.mirorex.shakespeare.ABCTestActivity;

public final class BookmarkPopClickListener implements View.OnClickListener {

    public final ABCTestActivity activity;

    public BookmarkPopClickListener(ABCTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ABCTestActivity ma = this.activity;
        if (ma.bookmarks.size() > 0) {
            ma.bookmark = ma.bookmarks.get(0);
            // Removes by object, which drops the first equal element, the one just read from index
            // 0.
            ma.bookmarks.remove(ma.bookmark);
        } else {
            Log.v("SHAKESV", "BOOKMARK LIST NULL");
        }
    }
}
