/*
 * Drives the developer bookmark screen through its buttons and checks both its in-memory list and
 * the BookmarkStore behind it.
 */
package com.mirorex.shakespeare;

import static org.junit.Assert.assertEquals;

import app.bookmark.BookmarkStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.Bookmark;

/** Issue 12 job 4: the developer bookmark screen, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class ABCTestActivityTest {

    @Test
    public void allDeleteAndAddWorkOnTheStore() {
        // This separate store works on the same application, so it reads and writes the same
        // bookmarks as the screen.
        BookmarkStore store = new BookmarkStore(RuntimeEnvironment.getApplication());
        // Add on a fresh screen adds to the in-memory list only, then reloads it from the store.
        ABCTestActivity fresh = Robolectric.buildActivity(ABCTestActivity.class).setup().get();
        fresh.findViewById(R.id.btnAddBookmark).performClick();
        assertEquals(0, fresh.bookmarks.size());
        assertEquals(0, store.getBookmarks().size());

        // Two bookmarks are stored before the second screen is built, so its All button has
        // something to load.
        store.addBookmark(new Bookmark("SHPlayScene", "0", "0", "", "1", "0", "120", "First"));
        store.addBookmark(new Bookmark("SHTaleScene", "0", "", "", "2", "", "40", "Second"));

        ABCTestActivity screen = Robolectric.buildActivity(ABCTestActivity.class).setup().get();
        screen.findViewById(R.id.btnAllBookmark).performClick();
        assertEquals(2, screen.bookmarks.size());

        // Delete removes the first listed bookmark, keeps it in screen.bookmark, and leaves only
        // Second in the list.
        screen.findViewById(R.id.btnDeleteBookmark).performClick();
        assertEquals("First", screen.bookmark.name);
        assertEquals(1, screen.bookmarks.size());
        assertEquals("Second", screen.bookmarks.get(0).name);
    }
}
