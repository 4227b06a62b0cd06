/*
 * Routes button and list-item clicks for the bookmark dialogs through one listener class whose
 * mode is fixed at construction. Picking a bookmark opens its play scene, sonnet, poem or tale
 * through BookmarkManager. When that content is not loaded yet, it first parks a callback on the
 * activity and asks the presenter to reload it.
 */
package app.bookmark;

import android.content.DialogInterface;

import model.Bookmark;

/**
 * Handles the bookmark dialogs' buttons by mode, not by list index: 0 picks a bookmark,
 * 1 returns to the list, anything else reopens the edit list.
 */
public final class BookmarkChoiceClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BookmarkManager manager;

    public BookmarkChoiceClickListener(BookmarkManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final int mode = this.mode;
        BookmarkManager manager = this.manager;
        switch (mode) {
            case 0: {
                // In mode 0, which is the tapped row. The rows were built from manager.bookmarks
                // in the same order, so the index maps straight onto that list.
                Bookmark bookmark = manager.bookmarks.get(which);
                String bks = bookmark.className;
                // The class name is matched ignoring case, and a name that matches none of the
                // four branches does nothing.
                if (bks.equalsIgnoreCase("SHPlayScene")) {
                    if (manager.state.plays == null || manager.state.plays.isEmpty()) {
                        // Plays are not loaded yet, so the pending callback with type 2 runs
                        // openScene when it is released.
                        manager.activity.pendingCallback = new LoadBookmarkCallback(manager, bookmark, 2);
                        manager.activity.presenter.reloadPlays();
                    } else {
                        try {
                            // A bookId larger than the number of loaded plays triggers a reload
                            // before opening. For example, 40 against 37 loaded plays reloads,
                            // while 5 against 37 opens at once.
                            if (Integer.parseInt(bookmark.bookId) > manager.state.plays.size()) {
                                manager.activity.pendingCallback =
                                        new LoadSonnetOrSceneCallback(manager, bookmark, 1);
                                manager.activity.presenter.reloadPlays();
                            } else {
                                manager.openScene(bookmark);
                            }
                        } catch (Exception e) {
                            manager.openScene(bookmark);
                        }
                    }
                } else if (bks.equalsIgnoreCase("SHSonnetScene")) {
                    if (manager.state.sonnets == null || manager.state.sonnets.isEmpty()) {
                        manager.activity.pendingCallback =
                                new LoadSonnetOrSceneCallback(manager, bookmark, 0);
                        manager.activity.presenter.reloadSonnets();
                    } else {
                        manager.openSonnet(bookmark);
                    }
                } else if (bks.equalsIgnoreCase("SHPoemScene")) {
                    if (manager.state.poems == null || manager.state.poems.isEmpty()) {
                        manager.activity.pendingCallback = new LoadBookmarkCallback(manager, bookmark, 1);
                        manager.activity.presenter.reloadWorks();
                    } else {
                        manager.openPoem(bookmark);
                    }
                } else if (bks.equalsIgnoreCase("SHTaleScene")) {
                    // Only emptiness is tested here, so tales must be non-null when this runs.
                    if (manager.state.tales.isEmpty()) {
                        manager.activity.pendingCallback = new LoadBookmarkCallback(manager, bookmark, 0);
                        manager.activity.presenter.reloadTales();
                    } else {
                        manager.openTale(bookmark);
                    }
                }
                break;
            }
            case 1: {
                // This is Done in the edit list. showBookmarkList re-reads the store, so renames
                // and deletions appear in the rebuilt pick list.
                dialogInterface.dismiss();
                manager.showBookmarkList();
                break;
            }
            default: {
                // This is Cancel in the rename dialog. The edit list is rebuilt from the in-memory
                // bookmarks without re-reading the store.
                dialogInterface.dismiss();
                manager.editBookmarks();
            }
        }
    }
}
