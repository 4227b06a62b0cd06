/*
 * Click handler that appends the activity's current bookmark to its list and logs the insert, then
 * replaces the list with the one the fragment manager returns.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.mirorex.shakespeare.ABCTestActivity;

import model.Bookmark;

public final class SubmitClickListener implements View.OnClickListener {

    public final ABCTestActivity activity;

    public SubmitClickListener(ABCTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ABCTestActivity ma = this.activity;
        Log.v("SHAKESV", "INSERT SUCCESSFULLY");
        ma.bookmarks.add(ma.bookmark);
        // The list object is replaced, so afterwards the activity holds exactly what getBookmarks
        // returns.
        ma.bookmarks = ma.fragmentManager.getBookmarks();
        for (Bookmark bookmark : ma.bookmarks) {

        }
    }
}
