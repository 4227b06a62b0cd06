/*
 * Parked as the activity's pending callback while tales, poems or plays reload; when released, it
 * opens the bookmark.
 */
package app.bookmark;

import app.base.LoadingActivity;

import model.Bookmark;

public final class LoadBookmarkCallback implements LoadingActivity.Callback {
    public final int type;
    public final BookmarkManager manager;
    public final Bookmark bookmark;

    public LoadBookmarkCallback(BookmarkManager manager, Bookmark bookmark, int type) {
        this.type = type;
        this.manager = manager;
        this.bookmark = bookmark;
    }

    @Override
    public final void release() {
        final int type = this.type;
        Bookmark bookmark = this.bookmark;
        BookmarkManager manager = this.manager;
        // 0 opens a tale and 1 opens a poem. Any other value, including the 2 used for plays,
        // opens a scene.
        switch (type) {
            case 0: {
                manager.openTale(bookmark);
                break;
            }
            case 1: {
                manager.openPoem(bookmark);
                break;
            }
            default: {
                manager.openScene(bookmark);
                break;
            }
        }
    }
}
