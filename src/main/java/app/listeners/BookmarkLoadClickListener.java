/*
 * Click handler that reloads the activity's bookmark list from its fragment manager, replacing the
 * list object the activity holds, and logs when the reloaded list is empty.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.mirorex.shakespeare.ABCTestActivity;

import model.Bookmark;

public final class BookmarkLoadClickListener implements View.OnClickListener {

    public final ABCTestActivity activity;

    public BookmarkLoadClickListener(ABCTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ABCTestActivity ma = this.activity;
        // Replaces the shared list, so the pop and submit handlers work on this fresh list
        // afterwards.
        ma.bookmarks = ma.fragmentManager.getBookmarks();
        if (ma.bookmarks.size() > 0) {
            for (Bookmark bookmark : ma.bookmarks) {
            }
        } else {
            Log.v("SHAKESV", "NO ITEMS IN LIST");
        }
    }
}
