/*
 * Saves a bookmark for the current tale page when clicked, then logs the addition and closes the
 * dialog. It reads the activity's scroll offset, page number and description field, stores the
 * bookmark through the activity's helper, and sends the same "Bookmarks"/"added" event to two
 * analytics sinks.
 */
package app.dialog.bookmark;

import android.app.Dialog;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.tale.ActivityTales;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import model.Bookmark;

public final class BookmarkClickListener implements View.OnClickListener {
    public final ActivityTales tales;
    public final Dialog dialog;

    public BookmarkClickListener(ActivityTales tales, Dialog dialog) {
        this.tales = tales;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Scroll offset and page are turned into strings by concatenation, as the Bookmark
        // constructor is given strings throughout.
        String scrollPosition = "" + tales.scrollView.getScrollY();
        // Surrounding whitespace is trimmed; an empty description still creates a bookmark.
        String note = tales.bookmarkDescription.getText().toString().trim();
        Bookmark bookmark = new Bookmark("SHTaleScene", "0", "", "", tales.page + "",
                "", scrollPosition, note);
        tales.helper.addBookmark(bookmark);
        tales.helper.getBookmarks();
        Analytics.trackEvent("Bookmarks",
                AnalyticsEventBuilder
                        .createEvent("Bookmarks", "added", "added")
                        .build());
        AnalyticsTracker.getInstance(tales)
                .send(AnalyticsEventBuilder
                        .createEvent("Bookmarks", "added", "added")
                        .build());
        // cancel, unlike dismiss, also notifies any cancel listener on the dialog before closing
        // it.
        dialog.cancel();
    }
}
