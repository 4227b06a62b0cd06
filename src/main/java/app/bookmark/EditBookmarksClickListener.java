/*
 * Opens the edit list from the pick list's Edit button, reusing the bookmarks that
 * showBookmarkList loaded.
 */
package app.bookmark;

import android.content.DialogInterface;

public final class EditBookmarksClickListener implements DialogInterface.OnClickListener {
    public final BookmarkManager manager;

    public EditBookmarksClickListener(BookmarkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        manager.editBookmarks();
    }
}
