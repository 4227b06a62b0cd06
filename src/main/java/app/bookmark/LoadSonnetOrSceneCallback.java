/*
 * Pending callback that opens a bookmark after sonnets or plays have been reloaded.
 */
package app.bookmark;

import app.base.LoadingActivity;

import model.Bookmark;

public final class LoadSonnetOrSceneCallback implements LoadingActivity.Callback {
    public final int type;
    public final BookmarkManager manager;
    public final Bookmark bookmark;

    public LoadSonnetOrSceneCallback(BookmarkManager manager, Bookmark bookmark, int type) {
        this.type = type;
        this.manager = manager;
        this.bookmark = bookmark;
    }

    @Override
    public final void release() {
        final int type = this.type;
        Bookmark bookmark = this.bookmark;
        BookmarkManager manager = this.manager;
        // 0 opens a sonnet. Any other value, such as the 1 used when a play's bookId exceeds the
        // loaded count, opens a scene.
        switch (type) {
            default:
                manager.openScene(bookmark);
                break;
            case 0:
                manager.openSonnet(bookmark);
                break;
        }
    }
}
