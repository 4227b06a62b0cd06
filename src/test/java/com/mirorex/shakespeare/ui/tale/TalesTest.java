/*
 * Robolectric tests that drive the tales list and the tale reader through the ReaderTests helpers.
 * A test usually opens the list as home row 4 would, clicks a row, and then starts the intent that
 * click launched, found with nextStarted. The tests check the loaded HTML and the neighbour
 * labels, bookmarks through BookmarkStore and its dialogs, and the page and scroll saved in
 * AppSettings.prefs. They also check the search and settings sheets, and that destroying the list
 * while a bookmark loads the tales starts nothing. Checks that a scroll was restored first make
 * the page tall and mark it loaded, then wait with waitUntil.
 */
package com.mirorex.shakespeare.ui.tale;

import static com.mirorex.shakespeare.ui.ReaderTests.fromHome;
import static com.mirorex.shakespeare.ui.ReaderTests.html;
import static com.mirorex.shakespeare.ui.ReaderTests.nextStarted;
import static com.mirorex.shakespeare.ui.ReaderTests.pageLoaded;
import static com.mirorex.shakespeare.ui.ReaderTests.pass;
import static com.mirorex.shakespeare.ui.ReaderTests.row;
import static com.mirorex.shakespeare.ui.ReaderTests.tallPage;
import static com.mirorex.shakespeare.ui.ReaderTests.text;
import static com.mirorex.shakespeare.ui.ReaderTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.ReaderTests;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.bookmark.BookmarkStore;

import app.prefs.AppSettings;
import model.Bookmark;

/** Issue 9: the tales list and the tale reader, reached from the home screen's tales row. */
@RunWith(RobolectricTestRunner.class)
public class TalesTest {

    /**
     * Every test begins from ReaderTests.reset(), so prefs and bookmarks set by one test are not
     * seen by the next.
     */
    @Before
    public void fresh() {
        ReaderTests.reset();
    }

    @After
    public void drain() {
        ReaderTests.drain();
    }

    /**
     * Works only on a fresh list: before any tale is viewed, rows 0 to 2 are the three tales. Once
     * a page has been viewed, "Last Viewed Page" takes row 0 and every tale moves down one row.
     */
    private static ActivityTales openTale(int row) {
        ActivityTalesList list = start(ActivityTalesList.class, fromHome(4));
        // The click only records the started intent; nextStarted reads it back so ActivityTales
        // can be started from it.
        list.listContainer.getChildAt(row).performClick();
        return start(ActivityTales.class, nextStarted(list));
    }

    @Test
    public void listShowsCoverTalesAndLastViewedPage() {
        Intent toList = fromHome(4);
        assertEquals(ActivityTalesList.class.getName(), toList.getComponent().getClassName());
        ActivityTalesList list = start(ActivityTalesList.class, toList);
        assertEquals("Tales", ((TextView) list.findViewById(R.id.tvActMainTitle)).getText().toString());
        assertNotNull(((ImageView) list.findViewById(R.id.ivActPlayLogo)).getDrawable());
        // Three rows in a fresh state: row 0 is Preface, row 1 is The Tempest (see the next test)
        // and row 2 is A Midsummer Night's Dream.
        assertEquals(3, list.listContainer.getChildCount());
        assertEquals("Preface", row(list.listContainer, 0));
        assertEquals("A Midsummer Night's Dream", row(list.listContainer, 2));

        list.listContainer.getChildAt(2).performClick();
        ActivityTales tale = start(ActivityTales.class, nextStarted(list));
        assertEquals("A Midsummer Night's Dream", text(tale, R.id.tvTitleHeader));

        // Back on the list, "Last Viewed Page" comes first and reopens that tale.
        ActivityTalesList again = start(ActivityTalesList.class, new Intent(list, ActivityTalesList.class));
        assertEquals("Last Viewed Page", row(again.listContainer, 0));
        // Four rows here: the three tales plus the "Last Viewed Page" row at the top.
        assertEquals(4, again.listContainer.getChildCount());
        again.listContainer.getChildAt(0).performClick();
        assertTrue(html(start(ActivityTales.class, nextStarted(again)).webView).contains("Hermia"));
    }

    @Test
    public void readerShowsTheTaleInTheSettingsTextSizeWithNeighbourLabels() {
        // The size must be written before the tale opens, because it is baked into the page's
        // style block. At 22 the paragraphs get 22px and the short title 30px.
        AppSettings.prefs.edit().putInt("TEXT_SIZE", 22).apply();
        ActivityTales tale = openTale(1);
        String page = html(tale.webView);
        // With the asset base URL, relative references in the page resolve against the app's
        // assets.
        assertEquals("file:///android_asset/", shadowOf(tale.webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.contains("Prospero"));
        assertTrue(page.contains("<style> p{font-size:22px;} .titleshort{font-size:30px;}</style></head>"));
        assertEquals("The Tempest", text(tale, R.id.tvTitleHeader));
        assertEquals("Preface", text(tale, R.id.tvScenePrev));
        assertEquals("A Midsummer Night's Dream", text(tale, R.id.tvSceneNext));

        tale.findViewById(R.id.tvSceneNext).performClick();
        assertTrue(html(tale.webView).contains("Hermia"));
        assertEquals("A Midsummer Night's Dream", text(tale, R.id.tvTitleHeader));
        assertEquals("The Tempest", text(tale, R.id.tvScenePrev));
        // At the last tale the next label is disabled, and the next icon, bookmark and about
        // buttons turn invisible.
        assertFalse(tale.findViewById(R.id.tvSceneNext).isEnabled());
        assertEquals(View.INVISIBLE, tale.findViewById(R.id.addBookMark).getVisibility());
        assertEquals(View.INVISIBLE, tale.findViewById(R.id.actABout).getVisibility());
        assertEquals(View.INVISIBLE, tale.findViewById(R.id.ivSceneNext).getVisibility());

        // The prev icon and the prev label each step back one tale: 2 goes to 1, then 0, which is
        // Preface, where the prev label is hidden.
        tale.findViewById(R.id.ivScenePrev).performClick();
        tale.findViewById(R.id.tvScenePrev).performClick();
        assertTrue(html(tale.webView).contains("Charles and Mary Lamb"));
        assertEquals(View.INVISIBLE, tale.findViewById(R.id.tvScenePrev).getVisibility());

        tale.findViewById(R.id.tvSceneBack).performClick();
        assertTrue(tale.isFinishing());
    }

    @Test
    public void proAddsABookmarkAtTheScrollAndReopensTheTaleThere() {
        // Pro is bought before the tale opens, so these bookmark flows run as a Pro user.
        TestPro.buyPro();
        ActivityTales tale = openTale(2);
        html(tale.webView);
        // ScrollView.scrollTo clamps to the content height, so the page must be made tall before
        // scrolling to 180.
        tallPage(tale.webView);
        tale.scrollView.scrollTo(0, 180);

        tale.findViewById(R.id.addBookMark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Tale : A Midsummer Night's Dream",
                ((EditText) dialog.findViewById(R.id.tvDescription)).getText().toString());
        // Cancel closes the dialog without storing anything, so the store stays empty.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new BookmarkStore(tale).getBookmarks().isEmpty());

        tale.findViewById(R.id.addBookMark).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        Bookmark mark = new BookmarkStore(tale).getBookmarks().get(0);
        assertEquals("SHTaleScene", mark.className);
        // sceneIndex is the list row of the tale, 2, and lineNumber is the scroll Y, 180, both
        // stored as strings.
        assertEquals("2", mark.sceneIndex);
        assertEquals("180", mark.lineNumber);

        // The about button opens the list of bookmarks; item 0 shows the saved description.
        tale.findViewById(R.id.actABout).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tale : A Midsummer Night's Dream", list.getListView().getAdapter().getItem(0));
        list.getListView().performItemClick(null, 0, 0);
        ActivityTales back = start(ActivityTales.class, nextStarted(tale));
        assertTrue(html(back.webView).contains("Hermia"));
        tallPage(back.webView);
        pageLoaded(back.webView);
        // The scroll is restored only after the page loads, and not at once, so the test polls
        // until it reaches 180.
        ReaderTests.waitUntil(() -> back.scrollView.getScrollY() == 180);
    }

    @Test
    public void pageAndScrollAreRememberedOnLeaving() {
        ActivityTalesList list = start(ActivityTalesList.class, fromHome(4));
        list.listContainer.getChildAt(1).performClick();
        // The test builds the activity with a controller so it can drive pause and stop, which is
        // when the page and scroll get saved.
        ActivityController<ActivityTales> controller =
                Robolectric.buildActivity(ActivityTales.class, nextStarted(list)).setup();
        ActivityTales tale = controller.get();
        tallPage(tale.webView);
        tale.scrollView.scrollTo(0, 300);
        controller.pause().stop();
        // The defaults -2 and -1 make a missing key fail the check. The page index is 1 (The
        // Tempest), and the scroll is kept under a key per page: tale_page_1 holds 300.
        assertEquals(1, AppSettings.prefs.getInt("tale_page", -2));
        assertEquals(300, AppSettings.prefs.getInt("tale_page_1", -1));

        ActivityTalesList again = start(ActivityTalesList.class, new Intent(list, ActivityTalesList.class));
        // Row 0 is now "Last Viewed Page", which must reopen The Tempest at 300.
        again.listContainer.getChildAt(0).performClick();
        ActivityTales back = start(ActivityTales.class, nextStarted(again));
        assertTrue(html(back.webView).contains("Prospero"));
        tallPage(back.webView);
        pageLoaded(back.webView);
        // The loading dialog is already gone once the page has loaded, even before the scroll is
        // restored.
        assertFalse(back.loadingDialog.isShowing());
        ReaderTests.waitUntil(() -> back.scrollView.getScrollY() == 300);
    }

    @Test
    public void searchAndSettingsSheetsOpenAndClosingSettingsReloads() {
        ActivityTales tale = openTale(1);
        html(tale.webView);
        tale.findViewById(R.id.ivSearchHeader).performClick();
        // The sheets appear asynchronously, so time passes before the fragment manager is
        // searched.
        pass(100);
        assertTrue(shown(tale, SearchBottomSheetDialog.class));

        tale.findViewById(R.id.settings).performClick();
        // The settings sheet needs longer than the search sheet before it shows up among the
        // fragments.
        pass(1100);
        SettingsBottomSheetFragment sheet = null;
        for (Fragment f : tale.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsBottomSheetFragment) sheet = (SettingsBottomSheetFragment) f;
        }
        assertNotNull(sheet);
        // The text size changes while the sheet is open; dismissing the sheet reloads the page,
        // which then shows the new size of 26.
        AppSettings.prefs.edit().putInt("TEXT_SIZE", 26).apply();
        sheet.getDialog().dismiss();
        pass(100);
        assertTrue(html(tale.webView).contains("p{font-size:26px;}"));
    }

    @Test
    public void leavingTheListWhileATaleBookmarkLoadsTheTalesOpensNothing() throws Exception {
        TestPro.buyPro();
        ReaderTests.reset(); // the app starts again: the tales are not loaded yet
        new BookmarkStore(RuntimeEnvironment.getApplication()).addBookmark(
                new Bookmark("SHTaleScene", "1", "0", "0", "2", "0", "180", "Tale : A Midsummer Night's Dream"));
        ActivityController<ActivityTalesList> controller = Robolectric.buildActivity(ActivityTalesList.class).setup();
        controller.get().findViewById(R.id.ivBookmark).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Thread.sleep(300); // the tales load off the main thread
        // The list is destroyed while the tales may still be loading; after time passes, no
        // activity may have been started.
        controller.pause().stop().destroy();
        pass(100);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * This is true when any fragment of the given type is in the support fragment manager, whether
     * or not its dialog is visible.
     */
    private static boolean shown(ActivityTales tale, Class<?> type) {
        for (Fragment f : tale.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return true;
        }
        return false;
    }
}
