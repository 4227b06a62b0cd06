/*
 * Robolectric tests of the poem reader ActivityPoemScript, started the ways the app starts it:
 * from a home row, the poem list, bookmark, search and glossary extras, and after an edition is
 * chosen. Each test rebuilds the static app state and the shared ShakespeareData through loadApp,
 * sets data.entryIndex or data.poemIndex as the caller would, then opens the reader with open. The
 * page is rendered only after looper tasks and real time pass, so awaitPage and awaitRender
 * alternate idling and sleeping until the WebView page, the header or the stored poem_page value
 * changes. Pro tests call TestPro.buyPro before loadApp.
 */
package com.mirorex.shakespeare.ui.poem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.a_2;
import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;
import com.mirorex.shakespeare.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;

import app.bookmark.BookmarkStore;
import app.prefs.AppConstants;
import app.prefs.AppSettings;
import app.prefs.PoemParser;
import billing.MultiModeHolder;
import model.Bookmark;
import model.Poem;
import model.ShakespeareData;

/** Issue 8 jobs: the poem reader as the home row, the poem list, bookmarks, search and glossary open it. */
@RunWith(RobolectricTestRunner.class)
public class PoemReaderTest {
    /**
     * Index into data.entries; tests also compare it with data.entryIndex after a reader has
     * opened.
     */
    private static final int PHOENIX = 2; // works.json entry of poems/phoenix_and_turtle.xml
    private final Context context = RuntimeEnvironment.getApplication();
    private ShakespeareData data;
    /**
     * Controller of the last reader started through open; tests use it to pause, stop, restart or
     * destroy that reader.
     */
    private ActivityController<ActivityPoemScript> controller;

    @Before
    public void setUp() {
        // a_2's static test lists are emptied before each test so nothing recorded by an earlier
        // test is seen.
        a_2.testHistory.clear();
        a_2.testPurchases.clear();
    }

    /** Fresh app-wide state, then works.json (and the poems) loaded as the home presenter loads them. */
    private void loadApp(boolean poems) throws Exception {
        // Nulling the instance makes getInstance below build fresh data; the static cached poem
        // file name on ActivityPoemScript is cleared as well, so nothing cached by an earlier test
        // is seen.
        ShakespeareData.instance = null;
        TestPro.resetSettings();
        AppSettings.prefsReady = false;
        AppConstants.settingsChanged = false;
        ActivityPoemScript.cachedFileName = null;
        data = ShakespeareData.getInstance(context);
        MultiModeHolder loader = new MultiModeHolder(8, data, context);
        loader.loadWorks();
        // Without loadPoems, data.poems is left as loading works leaves it; the cold-start test
        // relies on this.
        if (poems) {
            loader.loadPoems();
        }
    }

    /** The sample file holds one poem: a copy in front of it stands for its introduction part. */
    private void addIntroPart() throws Exception {
        // Parses the same asset again and takes its first poem. The copy keeps the real poem's
        // fileName, so both parts share one file. Inserting at 0 shifts the real poem to index 1.
        Poem intro = new PoemParser().parse(context.getAssets().open("poems/phoenix_and_turtle.xml")).get(0);
        intro.title = "The Phoenix and the Turtle, Intro";
        intro.subtitle = "The Phoenix and the Turtle, Intro";
        intro.fileName = data.poems.get(0).fileName;
        data.poems.add(0, intro);
    }

    /** Starts the reader with the extras its caller gives (null: a home row, MainActivity.setWorkList). */
    private ActivityPoemScript open(Intent intent) {
        if (intent == null) {
            intent = new Intent(context, ActivityPoemScript.class);
        }
        // The controller is kept so later lifecycle steps can be driven; setup runs the reader
        // through create, start and resume.
        controller = Robolectric.buildActivity(ActivityPoemScript.class, intent).setup();
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and the render task) until the WebView got a page other than before. */
    private static String awaitPage(WebView webView, String before) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time plus a 50 ms sleep. Because the page is compared
        // by equals against before, a test can wait for a second page after a first one, as the
        // settings and edition tests do.
        for (int i = 0; i < 300; i++) {
            idle(100);
            ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
            if (load != null && !load.data.equals(before)) {
                return load.data;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no page loaded");
    }

    private static String awaitHeader(Activity activity, String text) throws InterruptedException {
        // Passes the poem_page value stored now, so in effect only the header text is awaited; -2
        // is the default read when no value is stored.
        return awaitRender(activity, text, AppSettings.prefs.getInt("poem_page", -2));
    }

    /** Waits for the header text and for the render of poem index to end (it stores poem_page). */
    private static String awaitRender(Activity activity, String text, int index) throws InterruptedException {
        TextView header = activity.findViewById(R.id.tvTitleHeader);
        // The loop stops once the header matches and poem_page equals index. After 300 rounds it
        // gives up without failing and returns whatever the header shows, leaving the check to the
        // caller's assertion.
        for (int i = 0; i < 300 && !(header.getText().toString().equals(text)
                && AppSettings.prefs.getInt("poem_page", -2) == index); i++) {
            idle(100);
            Thread.sleep(50);
        }
        return header.getText().toString();
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener at once; the short idle then runs anything the listener
        // posted to the main looper.
        activity.findViewById(id).performClick();
        idle(10);
    }

    @Test
    public void homeRowShowsTheRowsPoemWithTheReadingSettingsButNoProExtras() throws Exception {
        loadApp(false);
        // Size 22 and colour 1 show without Pro, as font-size:22px and the night theme below show.
        // The line-number and glossary switches are turned on here, yet the page must show both as
        // false without Pro.
        AppSettings.prefs.edit().putInt("TEXT_SIZE", 22).putInt("selectedColor", 1)
                .putBoolean("LINE_NUMBERS_ENABLED", true).putBoolean("GLOSSARY_ENABLED", true).apply();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestPro.settle();
        data.poemIndex = 7; // stale, from an earlier and longer poem list
        // Home rows are found by their works.json index as a String tag. The click only records
        // the start intent, which open then runs.
        home.get().getWindow().getDecorView().findViewWithTag(String.valueOf(PHOENIX)).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActivityPoemScript.class.getName(), started.getComponent().getClassName());

        ActivityPoemScript poem = open(started);
        // An empty before string means any loaded page counts.
        String html = awaitPage(poem.mainWebView, "");
        assertTrue(html.contains("Let the bird of loudest lay,"));
        assertTrue(html.contains("Here enclosed in cinders lie."));
        assertTrue(html.contains("data-color-theme=night"));
        assertTrue(html.contains("data-show-line-numbers=\"false\""));
        assertTrue(html.contains("data-highlight-glossary-words=\"false\""));
        assertTrue(html.contains("font-size:22px"));
        assertEquals(22, poem.mainWebView.getSettings().getDefaultFontSize());
        // insideWebView must hold the same HTML as mainWebView.
        assertEquals(html, shadowOf(poem.insideWebView).getLastLoadDataWithBaseURL().data);
        assertEquals("The Phoenix and the Turtle", awaitHeader(poem, "The Phoenix and the Turtle"));
        // The stale index 7 is replaced by 0, the index of the row's poem.
        assertEquals(0, data.poemIndex);
        // INVISIBLE rather than GONE: without Pro the bookmark and bookmark-list buttons are
        // hidden but keep their place in the layout.
        assertEquals(View.INVISIBLE, poem.findViewById(R.id.addBookMark).getVisibility());
        assertEquals(View.INVISIBLE, poem.findViewById(R.id.actABout).getVisibility());
    }

    @Test
    public void withProLineNumbersAndGlossaryWordsShowAndATappedWordOpensItsEntry() throws Exception {
        TestPro.buyPro();
        loadApp(true);
        AppSettings.prefs.edit().putBoolean("LINE_NUMBERS_ENABLED", true).putBoolean("GLOSSARY_ENABLED", true).apply();
        data.entryIndex = PHOENIX;
        // A null intent starts the reader as a home row would, with the entryIndex set above.
        ActivityPoemScript poem = open(null);
        String html = awaitPage(poem.mainWebView, "");
        assertTrue(html.contains("data-show-line-numbers=\"true\""));
        assertTrue(html.contains("data-highlight-glossary-words=\"true\""));

        ((WordLookupBridge) shadowOf(poem.mainWebView).getJavascriptInterface("JSInterface1")).onWordReceived("twain", 12);
        idle(10);
        Intent started = shadowOf(poem).getNextStartedActivity();
        assertEquals(GlossaryActivityDetail2.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("wordId", 0));
    }

    @Test
    public void withProABookmarkIsSavedAtTheCurrentLineAndListed() throws Exception {
        TestPro.buyPro();
        loadApp(true);
        data.entryIndex = PHOENIX;
        ActivityPoemScript poem = open(null);
        awaitPage(poem.mainWebView, "");
        assertEquals(View.VISIBLE, poem.findViewById(R.id.addBookMark).getVisibility());
        poem.insideWebView.scrollTo(0, 240);
        click(poem, R.id.addBookMark);
        // The add button asks the page for its current line by loading a javascript: URL; the
        // answer arrives through the bridge below.
        assertEquals("javascript:sendMePlayCurrentLine()", shadowOf(poem.insideWebView).getLastLoadedUrl());

        // The page script answers on the WebView's bridge thread.
        final BookmarkBridge bridge = (BookmarkBridge) shadowOf(poem.insideWebView).getJavascriptInterface("JSInterface");
        Thread js = new Thread(() -> bridge.onCurrentLineReceived("9"));
        js.start();
        // join waits for the callback to return, and the idle then lets the dialog it posted
        // appear.
        js.join();
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText note = dialog.findViewById(R.id.tvDescription);
        // The default note is the header title followed by the line the page reported, here 9.
        assertEquals("The Phoenix and the Turtle 9", note.getText().toString());
        note.setText("Threnos");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        ArrayList<Bookmark> saved = new BookmarkStore(context).getBookmarks();
        assertEquals(1, saved.size());
        assertEquals("SHPoemScene", saved.get(0).className);
        assertEquals("42", saved.get(0).bookId);
        assertEquals("Threnos", saved.get(0).name);
        assertEquals("240", saved.get(0).lineNumber);

        // This button lists the saved bookmarks by name. Picking one starts the reader again with
        // isFromBookmark and the stored offset as poemLineNumber.
        click(poem, R.id.actABout);
        androidx.appcompat.app.AlertDialog list = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Threnos", list.getListView().getAdapter().getItem(0));
        list.getListView().performItemClick(null, 0, 0);
        Intent reopen = shadowOf(poem).getNextStartedActivity();
        assertEquals(ActivityPoemScript.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra("isFromBookmark", false));
        assertEquals("240", reopen.getStringExtra("poemLineNumber"));
    }

    @Test
    public void nextAndPreviousWalkThePartsAndBackLeaves() throws Exception {
        loadApp(true);
        // With the intro copied in front, data.poems holds two parts, so next and previous both
        // have somewhere to go.
        addIntroPart();
        data.entryIndex = PHOENIX;
        data.poemIndex = 0;
        ActivityPoemScript poem = open(null);
        // Waits for the intro title and for poem_page to be stored as 0, which marks the render of
        // part 0 as ended.
        assertEquals("The Phoenix and the Turtle, Intro", awaitRender(poem, "The Phoenix and the Turtle, Intro", 0));
        TextView next = poem.findViewById(R.id.tvSceneNext);
        TextView prev = poem.findViewById(R.id.tvScenePrev);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("The Phoenix and the Turtle", next.getText().toString());
        // On the first part the previous control is hidden.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        click(poem, R.id.ivSceneNext);
        assertEquals("The Phoenix and the Turtle", awaitRender(poem, "The Phoenix and the Turtle", 1));
        // The next arrow moves to part 1, and awaitRender waits until poem_page 1 is stored.
        assertEquals(1, poem.selectedPoemIndex);
        // last part: no next; its previous part is an introduction
        assertEquals(View.INVISIBLE, next.getVisibility());
        // At the last part the hidden next label reads END. Going back to part 0 below sets the
        // previous label to START.
        assertEquals("END", next.getText().toString());
        assertEquals(View.VISIBLE, prev.getVisibility());

        click(poem, R.id.tvScenePrev);
        assertEquals("The Phoenix and the Turtle, Intro", awaitRender(poem, "The Phoenix and the Turtle, Intro", 0));
        assertEquals("START", prev.getText().toString());

        // Back from a home-row start finishes the reader and starts no other screen, unlike the
        // search arrival below, which starts home.
        click(poem, R.id.tvSceneBack);
        assertTrue(poem.isFinishing());
        assertEquals(null, shadowOf(poem).getNextStartedActivity());
    }

    @Test
    public void withProTheHeaderChoosesTheQuartoAndItsTextShows() throws Exception {
        TestPro.buyPro();
        loadApp(true);
        // The added title gives the entry an edition list for the header to offer.
        data.entries.get(PHOENIX).titles.add("First Quarto"); // the sample entry lists no edition
        data.entryIndex = PHOENIX;
        ActivityPoemScript poem = open(null);
        String first = awaitPage(poem.mainWebView, "");
        awaitHeader(poem, "The Phoenix and the Turtle");
        ActivitySceneList list = chooseEdition(poem);
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());

        // Delivers the list's result to the reader through the request it started. The reader then
        // renders the quarto, so the wait compares against the first page.
        shadowOf(poem).receiveResult(shadowOf(poem).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        String quarto = awaitPage(poem.mainWebView, first);
        // The quarto spells "lowdest", which tells its page apart from the first page's "loudest".
        assertTrue(quarto.contains("Let the bird of lowdest lay,"));
        assertEquals("The Phoenix and the Turtle Q1", awaitHeader(poem, "The Phoenix and the Turtle Q1"));
    }

    @Test
    public void withoutProTheQuartoLeadsToTheBuyScreen() throws Exception {
        loadApp(true);
        data.entries.get(PHOENIX).titles.add("First Quarto");
        data.entryIndex = PHOENIX;
        ActivityPoemScript poem = open(null);
        awaitPage(poem.mainWebView, "");
        ActivitySceneList list = chooseEdition(poem);
        // Without Pro the list does not finish; it starts the buy screen with Q1 as its title.
        assertFalse(list.isFinishing());
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityBuyFirstFolio.class.getName(), buy.getComponent().getClassName());
        assertEquals("Q1", buy.getStringExtra("title"));
    }

    /** Taps the header, opens the edition list it asks for and taps its "First Quarto" row. */
    private ActivitySceneList chooseEdition(ActivityPoemScript poem) {
        click(poem, R.id.tvTitleHeader);
        ShadowActivity.IntentForResult asked = shadowOf(poem).peekNextStartedActivityForResult();
        // The reader starts the edition list with request code 586 and marks it with isPoems true.
        assertEquals(586, asked.requestCode);
        assertTrue(asked.intent.getBooleanExtra("isPoems", false));
        ActivitySceneList list = Robolectric.buildActivity(ActivitySceneList.class, asked.intent).setup().get();
        LinearLayout rows = list.findViewById(R.id.llSceneList);
        // The added First Quarto is the list's last row, so the last child is tapped.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        return list;
    }

    @Test
    public void poemListShowsLastViewedAndOneRowPerPoemAndARowOpensThatPoem() throws Exception {
        loadApp(true);
        // A stored poem_page makes the list put a Last Viewed Page row ahead of the one row per
        // poem.
        AppSettings.prefs.edit().putInt("poem_page", 0).apply();
        data.entryIndex = 0; // stale: a play was read last
        ActivityPoemList list = Robolectric.buildActivity(ActivityPoemList.class,
                new Intent(context, ActivityPoemList.class)).setup().get();
        LinearLayout rows = list.findViewById(R.id.llActList);
        assertEquals(2, rows.getChildCount());
        assertEquals("Last Viewed Page", ((TextView) rows.getChildAt(0).findViewById(R.id.tvActName)).getText().toString());
        assertEquals("The Phoenix and the Turtle", ((TextView) rows.getChildAt(1).findViewById(R.id.tvActName)).getText().toString());
        assertNotNull(((android.widget.ImageView) list.findViewById(R.id.ivActPlayLogo)).getDrawable());

        rows.getChildAt(1).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityPoemScript.class.getName(), started.getComponent().getClassName());
        ActivityPoemScript poem = open(started);
        assertTrue(awaitPage(poem.mainWebView, "").contains("Arabian tree"));
        // Opening a poem from the list moves entryIndex from the stale 0 to the poem's own entry.
        assertEquals(PHOENIX, data.entryIndex);
    }

    @Test
    public void aBookmarkArrivalScrollsToItsLineAndLeavingRemembersPoemAndScroll() throws Exception {
        loadApp(true);
        data.poemIndex = 0; // as BookmarkManager.openPoem sets it
        ActivityPoemScript poem = open(new Intent(context, ActivityPoemScript.class)
                .putExtra("isFromBookmark", true).putExtra("poemLineNumber", "240"));
        awaitPage(poem.mainWebView, "");
        Thread.sleep(900); // the line jump waits 800 ms on a timer thread
        idle(10);
        assertEquals("javascript:gotoPoemLine(240)", shadowOf(poem.mainWebView).getLastLoadedUrl());

        // Pausing stores the poem index under poem_page and the scroll of scrollView under
        // poem_page_0, the key for index 0.
        poem.scrollView.scrollTo(0, 40);
        controller.pause();
        assertEquals(0, AppSettings.prefs.getInt("poem_page", -2));
        assertEquals(poem.scrollView.getScrollY(), AppSettings.prefs.getInt("poem_page_0", -1));
    }

    @Test
    public void searchAndGlossaryArrivalsHighlightOrJumpWhenThePageIsLoaded() throws Exception {
        loadApp(true);
        data.poemIndex = 0;
        // Search extras: the text to highlight and the hit to jump to, here 1.
        ActivityPoemScript poem = open(new Intent(context, ActivityPoemScript.class)
                .putExtra("search", true).putExtra("text", "twain").putExtra("resultIndex", 1));
        awaitPage(poem.mainWebView, "");
        assertEquals(View.VISIBLE, poem.findViewById(R.id.llFooter).getVisibility());
        // the header offers the editions of the poem's own entry (none), not of the work read before
        assertFalse(poem.findViewById(R.id.tvTitleHeader).hasOnClickListeners());
        // onPageFinished is called by hand because the shadow WebView finishes no page load
        // itself. The reader then runs highlightSearch on insideWebView with the same text and
        // index.
        shadowOf(poem.mainWebView).getWebViewClient().onPageFinished(poem.mainWebView, "file:///android_asset/");
        assertEquals("highlightSearch('twain', 1);", shadowOf(poem.insideWebView).getLastEvaluatedJavascript());
        // back starts the home screen in a cleared task
        poem.onBackPressed();
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only the two task flags are compared; any other flags on the intent are masked out.
        assertEquals(flags, shadowOf(poem).getNextStartedActivity().getFlags() & flags);

        // The first reader is destroyed before the glossary arrival opens a second one.
        controller.pause().stop().destroy();
        data.entryIndex = data.entryIndexForPoem(0); // as GlossaryActivityDetail2 sets them
        poem = open(new Intent(context, ActivityPoemScript.class)
                .putExtra("isFromGlossary", true).putExtra("wordId", "12"));
        awaitPage(poem.mainWebView, "");
        shadowOf(poem.mainWebView).getWebViewClient().onPageFinished(poem.mainWebView, "file:///android_asset/");
        // The wordId extra arrives as the string "12" and reaches the page as gotoWord(12).
        assertEquals("javascript:gotoWord(12)", shadowOf(poem.insideWebView).getLastLoadedUrl());
    }

    @Test
    public void searchSheetOpensAndClosingSettingsReloadsWithTheNewSettings() throws Exception {
        loadApp(true);
        data.entryIndex = PHOENIX;
        ActivityPoemScript poem = open(null);
        // The first page is kept so the wait after the settings change can tell the reloaded page
        // from it.
        String first = awaitPage(poem.mainWebView, "");
        assertTrue(first.contains("data-color-theme=default"));

        click(poem, R.id.ivSearchHeader);
        // The search button adds a SearchBottomSheetDialog as the first fragment; it is dismissed
        // before the settings sheet is opened.
        assertTrue(poem.getSupportFragmentManager().getFragments().get(0) instanceof SearchBottomSheetDialog);
        ((SearchBottomSheetDialog) poem.getSupportFragmentManager().getFragments().get(0)).dismiss();
        idle(10);

        click(poem, R.id.settings);
        idle(1100); // the dismiss listener is attached after a second
        SettingsBottomSheetFragment sheet = null;
        // The settings sheet is found by type, so other fragments still listed do not matter.
        for (Object f : poem.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsBottomSheetFragment) {
                sheet = (SettingsBottomSheetFragment) f;
            }
        }
        assertNotNull(sheet);
        sheet.colorContainer.getChildAt(1).performClick(); // night
        // Dismissing the sheet reloads the page with the night theme just chosen, which awaitPage
        // detects as a page other than first.
        sheet.getDialog().dismiss();
        assertTrue(awaitPage(poem.mainWebView, first).contains("data-color-theme=night"));
        // A full stop and restart cycle must not show the settings sheet again.
        controller.pause().stop().restart().start().resume();
        idle(100);
        assertFalse("sheet shows again", sheet.getDialog() != null && sheet.getDialog().isShowing());
    }

    @Test
    public void aColdStartLoadsThePoemFileFirstAndAMissingFileEndsWithAnError() throws Exception {
        loadApp(false);
        data.entryIndex = PHOENIX;
        ActivityPoemScript poem = open(null);
        assertTrue(awaitPage(poem.mainWebView, "").contains("Arabian tree"));
        // Without loadPoems the reader read the poem file itself, leaving one poem in data.poems.
        assertEquals(1, data.poems.size());
        controller.pause().stop().destroy();

        loadApp(false);
        // Pointing the entry at an asset that is not there makes the load fail: the reader shows a
        // toast, finishes and leaves data.poems empty.
        data.entries.get(PHOENIX).assetPath = "poems/lost.xml";
        data.entryIndex = PHOENIX;
        poem = open(null);
        // Polls up to 100 rounds of 100 ms looper time until the reader is finishing.
        for (int i = 0; i < 100 && !poem.isFinishing(); i++) {
            idle(100);
            Thread.sleep(10);
        }
        assertTrue(poem.isFinishing());
        assertEquals("An Error Occurred", ShadowToast.getTextOfLatestToast());
        assertTrue(data.poems.isEmpty());
    }
}
