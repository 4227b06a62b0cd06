/*
 * Exercises the bookmark list behind the home screen's bookmark button for a Pro user. It covers
 * the empty message and the list of names, the reader each bookmark kind opens with its extras and
 * data indices, renaming and deleting in the edit list, and the database upgrade. Each test starts
 * with a new data singleton, a cleared purchase list with Pro bought, and a fresh home screen.
 * Tests write bookmarks through a BookmarkStore on that screen and then open the dialog, which
 * shows what the store holds at that moment.
 */
package com.mirorex.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.bookmark.BookmarkStore;

import com.android.billingclient.api.a_2;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;
import com.mirorex.shakespeare.ui.tale.ActivityTales;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import model.Bookmark;
import model.ShakespeareData;

/** Issue 12 jobs 1-3: the bookmark list of the home screen's bookmark button (Pro). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * Rebuilt before every test by proHome.
     */
    private MainActivity home;
    private BookmarkStore store;

    @Before
    public void proHome() {
        ShakespeareData.instance = null;
        // Purchases left by earlier tests are cleared before Pro is bought, so each test sees
        // exactly one Pro purchase.
        a_2.testPurchases.clear();
        TestPro.buyPro();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen's queued work finish before the tests use it.
        TestPro.settle();
        store = new BookmarkStore(home);
    }

    /**
     * Clicks the bookmark button and returns the dialog it shows. That is a message dialog when
     * the store is empty and a list of names otherwise.
     */
    private AlertDialog openList() {
        home.findViewById(R.id.ivBookmark).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapItem(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // performItemClick needs a row view, so one is built from the adapter for that position.
        // settle then lets the background load and the start of the reader finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestPro.settle();
    }

    private Intent opened(Class<?> screen) {
        // Checks that the next started screen is the expected reader and that isFromBookmark was
        // set to true.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromBookmark", false));
        return intent;
    }

    @Test
    public void listShowsEmptyMessageThenNames() {
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivBookmark).getVisibility());
        AlertDialog empty = openList();
        // With no bookmarks, the dialog shows only the no-bookmarks message.
        assertEquals(home.getString(R.string.no_bookmarks_message),
                ((TextView) empty.findViewById(android.R.id.message)).getText().toString());

        store.addBookmark(new Bookmark("SHPlayScene", "0", "0", "", "1", "0", "100", "Romeo note"));
        store.addBookmark(new Bookmark("SHTaleScene", "0", "", "", "1", "", "40", "Tale note"));
        // Names are listed in the order the bookmarks were added.
        ListAdapter names = openList().getListView().getAdapter();
        assertEquals(2, names.getCount());
        assertEquals("Romeo note", names.getItem(0).toString());
        assertEquals("Tale note", names.getItem(1).toString());
    }

    @Test
    public void eachKindOpensItsReaderLoadingTheWorkFirst() {
        // One bookmark of each kind, listed in the order sonnet, poem, tale, play.
        store.addBookmark(new Bookmark("SHSonnetScene", "1", "41", "0", "", "", "17.5", "Sonnet"));
        store.addBookmark(new Bookmark("SHPoemScene", "1", "42", "", "", "", "12", "Poem"));
        store.addBookmark(new Bookmark("SHTaleScene", "0", "", "", "1", "", "350", "Tale"));
        store.addBookmark(new Bookmark("SHPlayScene", "0", "1", "", "2", "1", "1200", "Play"));
        ShakespeareData data = ShakespeareData.getInstance(home);
        // Nothing of these works is loaded: each bookmark loads its work in the background first.
        data.sonnets.clear();
        data.poems.clear();
        data.tales.clear();
        data.plays.clear();

        tapItem(openList(), 0);
        assertFalse(data.sonnets.isEmpty());
        Intent sonnet = opened(ActivitySonnet.class);
        // The sonnet bookmark's line value 17.5 is split at the dot: 17 goes to sonnetNumber and 5
        // to lineNumber, and sonnetPage is set to 0.
        assertEquals("17", sonnet.getStringExtra("sonnetNumber"));
        assertEquals("5", sonnet.getStringExtra("lineNumber"));
        assertEquals(0, data.sonnetPage);

        // poemIndex is set to 5 first, to show that opening the poem bookmark resets it to 0.
        data.poemIndex = 5;
        tapItem(openList(), 1);
        assertFalse(data.poems.isEmpty());
        assertEquals("12", opened(ActivityPoemScript.class).getStringExtra("poemLineNumber"));
        assertEquals(0, data.poemIndex);

        tapItem(openList(), 2);
        assertFalse(data.tales.isEmpty());
        assertEquals("350", opened(ActivityTales.class).getStringExtra("taleLine"));
        assertEquals(1, data.taleSceneIndex);

        tapItem(openList(), 3);
        assertFalse(data.plays.isEmpty());
        assertEquals("1200", opened(ActivityScene.class).getStringExtra("lineNumber"));
        // The play bookmark sets playIndex 1, actIndex 1 and sceneIndex 2 from its stored fields
        // and passes 1200 as lineNumber.
        assertEquals(1, data.playIndex);
        assertEquals(1, data.actIndex);
        assertEquals(2, data.sceneIndex);
    }

    @Test
    public void editListRenamesAndDeletes() {
        store.addBookmark(new Bookmark("SHPlayScene", "0", "0", "", "1", "0", "100", "First"));
        store.addBookmark(new Bookmark("SHPlayScene", "0", "1", "", "2", "1", "200", "Second"));
        // The positive button of the list dialog opens the edit list.
        openList().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPro.settle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = edit.getListView();
        // Tapping the title of row 0 opens a rename dialog filled in with that bookmark's name.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_edit_bm_title).performClick();

        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.et_edit_bm_title);
        assertEquals("First", name.getText().toString());
        // The spaces around the new name are trimmed before saving, so the stored name is
        // "Renamed". The line number and the other bookmark stay unchanged.
        name.setText("  Renamed ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPro.settle();
        ArrayList<Bookmark> stored = store.getBookmarks();
        assertEquals("Renamed", stored.get(0).name);
        assertEquals("100", stored.get(0).lineNumber);
        assertEquals("Second", stored.get(1).name);

        // The edit list is open again: delete both rows.
        edit = (AlertDialog) ShadowDialog.getLatestDialog();
        rows = edit.getListView();
        // Each delete removes the row from the adapter and from the store at once.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.b_edit_bm_delete).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Second", store.getBookmarks().get(0).name);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.b_edit_bm_delete).performClick();
        assertTrue(store.getBookmarks().isEmpty());
        // Deleting the last bookmark closes the edit list and shows the empty-message dialog in
        // its place.
        assertFalse(edit.isShowing());
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.no_bookmarks_message),
                ((TextView) empty.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aDatabaseUpgradeRecreatesTheTable() {
        store.addBookmark(new Bookmark("SHSonnetScene", "", "", "3", "", "", "1", "Sonnet 4"));
        // onUpgrade from version 1 to 2 leaves no bookmarks, and the store still accepts new ones
        // afterwards.
        store.dbHelper.onUpgrade(store.dbHelper.getWritableDatabase(), 1, 2);
        assertTrue(store.getBookmarks().isEmpty());
        store.addBookmark(new Bookmark("SHSonnetScene", "", "", "5", "", "", "1", "Sonnet 6"));
        assertEquals("Sonnet 6", store.getBookmarks().get(0).name);
    }
}
