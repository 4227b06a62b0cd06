/*
 * Robolectric tests drive the play reader screens through real activity lifecycles and check the
 * HTML each page loads, the header label, the intents started and the position left in the shared
 * ShakespeareData and AppSettings prefs. Every test starts from a fresh loadApp; tests that need
 * pro call TestPro.buyPro and then loadApp again so the data sees it. Each page step passes the
 * previously seen HTML to awaitPage so it waits for a new page. Choices made on another screen are
 * read from the next started intent, that screen is built from it, and the reader is paused and
 * resumed so it picks the choice up.
 */
package com.mirorex.shakespeare.ui.play;

import static com.mirorex.shakespeare.ui.play.PlayTestSupport.awaitPage;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.idle;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.loadApp;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.header;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.open;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.rowTexts;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bookmark.BookmarkStore;

import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppSettings;
import model.Bookmark;
import model.ShakespeareData;

/** Issue 5 jobs: the play reader as the home list, scene list, act list, bookmarks and search open it. */
@RunWith(RobolectricTestRunner.class)
public class PlayReaderTest {
    /**
     * Shared reading position: open takes it, and tests read playIndex, actIndex, sceneIndex and
     * entryIndex back from it after clicks.
     */
    private ShakespeareData data;

    @Before
    public void setUp() throws Exception {
        data = loadApp();
    }

    @Test
    public void readsASceneWithTheStoredTextSizeAndThemeAndNoProExtras() throws Exception {
        // Line numbers and glossary are switched on in prefs, yet without pro the page must render
        // both flags as false, so the stored switches alone do not enable them; colour 1 must give
        // the night theme.
        AppSettings.prefs.edit().putInt("TEXT_SIZE", 22).putInt("selectedColor", 1)
                .putBoolean("LINE_NUMBERS_ENABLED", true).putBoolean("GLOSSARY_ENABLED", true).apply();
        // Reading the arguments as play 0, act 0, scene 1 gives header "1.2", the second scene of
        // the first act.
        ActivityScene scene = open(data, 0, 0, 1, null).get();
        // The second argument is the page already seen; an empty string lets the first load count.
        String html = awaitPage(scene.mainWebView, "");
        assertTrue(html.contains("If by your art, my dearest father"));
        assertTrue(html.contains("data-show-line-numbers=\"false\""));
        assertTrue(html.contains("data-highlight-glossary-words=\"false\""));
        assertTrue(html.contains("data-color-theme=night"));
        assertTrue(html.contains("font-size:22px"));
        assertEquals(22, scene.mainWebView.getSettings().getDefaultFontSize());
        assertEquals("1.2", header(scene));
        // The inner web view must have been loaded with exactly the same HTML as the main one.
        assertEquals(html, shadowOf(scene.insideWebView).getLastLoadDataWithBaseURL().data);
        // The bookmark button stays hidden without pro; with pro it is visible.
        assertEquals(View.INVISIBLE, scene.findViewById(R.id.addBookMark).getVisibility());
    }

    @Test
    public void pagesThroughBreakdownPersonaeScenesAndEpilogue() throws Exception {
        // Scene index -2 is the scene breakdown; each Next click walks breakdown, personae, 1.1,
        // 1.2, 2.1 and the epilogue in that order.
        ActivityScene scene = open(data, 0, 0, -2, null).get();
        String html = awaitPage(scene.mainWebView, "");
        assertTrue(html.contains("Scene Breakdown"));
        assertEquals("Sc. Br.", header(scene));
        String[][] expected = {
                {"Dr. Per.", "the right Duke of"},
                {"1.1", "Boatswain!"},
                {"1.2", "If by your art"},
                {"2.1", "Ye elves of hills"},
                {"Epi", "Now my charms are all"}};
        for (String[] step : expected) {
            scene.findViewById(R.id.tvSceneNext).performClick();
            html = awaitPage(scene.mainWebView, html);
            assertEquals(step[0], header(scene));
            assertTrue(step[1], html.contains(step[1]));
        }
        // On the epilogue the Next arrow is hidden, so the walk has no step past it.
        assertEquals(View.INVISIBLE, scene.findViewById(R.id.ivSceneNext).getVisibility());
        // Both the text label and the arrow step back; after two steps the Next label names the
        // following page, "2.1".
        scene.findViewById(R.id.tvScenePrev).performClick();
        html = awaitPage(scene.mainWebView, html);
        assertEquals("2.1", header(scene));
        scene.findViewById(R.id.ivScenePrev).performClick();
        html = awaitPage(scene.mainWebView, html);
        assertEquals("1.2", header(scene));
        assertEquals("2.1", ((TextView) scene.findViewById(R.id.tvSceneNext)).getText().toString());

        // Romeo and Juliet opens each act with a prologue.
        ActivityScene romeo = open(data, 1, 1, 0, null).get();
        html = awaitPage(romeo.mainWebView, "");
        assertEquals("2.Pro", header(romeo));
        assertTrue(html.contains("<div class=\"scenetitle\">Prologue</div>"));
    }

    @Test
    public void sceneListOpensThePickedPage() throws Exception {
        // The controller is kept so the reader can be paused and resumed after the list closes.
        ActivityController<ActivityScene> controller = open(data, 0, 0, 1, null);
        ActivityScene scene = controller.get();
        String html = awaitPage(scene.mainWebView, "");
        // Tapping the title opens the scene list with the current page's long title.
        scene.findViewById(R.id.tvTitleHeader).performClick();
        Intent started = shadowOf(scene).getNextStartedActivity();
        assertEquals(ActivitySceneList.class.getName(), started.getComponent().getClassName());
        assertEquals("Act 1, Scene 2", started.getStringExtra("currentTitle"));

        ActivitySceneList list = Robolectric.buildActivity(ActivitySceneList.class, started).setup().get();
        LinearLayout rows = list.findViewById(R.id.llSceneList);
        // Act headings sit among their scenes, and the First Folio row comes last.
        assertEquals(List.of("Scene Breakdown", "Dramatis Personae", "Act 1", "Scene 1", "Scene 2", "Act 5",
                "Scene 1", "Epilogue", "First Folio"), rowTexts(rows, R.id.tvSceneBreakdown));
        // Row 4 is "Scene 2" under Act 1, which matches the open page 1.2, so only it carries the
        // selection mark.
        assertEquals(View.VISIBLE, rows.getChildAt(4).findViewById(R.id.ivSelected).getVisibility());
        rows.getChildAt(7).performClick();
        assertTrue(list.isFinishing());

        // The reader only applies the picked page on resume, so the test cycles pause and resume
        // as a return to it would.
        controller.pause().resume();
        html = awaitPage(scene.mainWebView, html);
        assertTrue(html.contains("Now my charms are all"));
        assertEquals("Epi", header(scene));
    }

    @Test
    public void folioRowWithoutProOpensTheBuyScreen() throws Exception {
        ActivityScene scene = open(data, 0, 0, 0, null).get();
        awaitPage(scene.mainWebView, "");
        scene.findViewById(R.id.tvTitleHeader).performClick();
        Intent started = shadowOf(scene).getNextStartedActivity();
        ActivitySceneList list = Robolectric.buildActivity(ActivitySceneList.class, started).setup().get();
        // Without pro the folio row starts the buy screen and the list stays open instead of
        // finishing.
        rowWithText(list.findViewById(R.id.llSceneList), R.id.tvSceneBreakdown, "First Folio").performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityBuyFirstFolio.class.getName(), buy.getComponent().getClassName());
        assertFalse(list.isFinishing());
        ActivityBuyFirstFolio buyScreen = Robolectric.buildActivity(ActivityBuyFirstFolio.class, buy).setup().get();
        assertEquals("The Tempest FF", header(buyScreen));
        // Buying from this screen hands over to the menu with BuySearch set.
        buyScreen.findViewById(R.id.btnBuyNowPlay).performClick();
        Intent purchase = shadowOf(buyScreen).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(purchase.getBooleanExtra("BuySearch", false));
    }

    @Test
    public void actListShowsActsAndOpensThem() throws Exception {
        // Emptying the plays makes the act list load the play itself, and stored act 1, scene 1
        // for this asset folder adds a "Last Viewed Page" row.
        data.plays.clear();
        data.entryIndex = 0;
        AppSettings.prefs.edit().putInt("play_act_images/the_tempest/", 1)
                .putInt("play_act_scene_images/the_tempest/", 1).apply();
        ActivityPlay play = Robolectric.buildActivity(ActivityPlay.class).setup().get();
        // The act list is filled after setup, so the loop polls up to 300 rounds of idle plus a 10
        // ms sleep until it exists.
        for (int i = 0; i < 300 && play.actList == null; i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertEquals("The Tempest", ((TextView) play.findViewById(R.id.tvActMainTitle)).getText().toString());
        assertEquals(List.of("Last Viewed Page", "Act 1", "Act 5", "Dramatis Personae", "Scene Breakdown", "First Folio"),
                rowTexts(play.actList, R.id.tvActName));
        assertFalse(play.loadingDialog.isShowing());
        assertEquals(View.INVISIBLE, play.findViewById(R.id.ivBookmark).getVisibility());

        // Row 2 is "Act 5", stored as act index 1 with its first scene 0.
        play.actList.getChildAt(2).performClick();
        assertEquals(ActivityScene.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, data.actIndex);
        assertEquals(0, data.sceneIndex);
        // Row 4 is the scene breakdown, so the scene index becomes -2.
        play.actList.getChildAt(4).performClick();
        shadowOf(play).getNextStartedActivity();
        assertEquals(-2, data.sceneIndex);
        // Row 0 restores act 1, scene 1 from the stored last viewed page.
        play.actList.getChildAt(0).performClick();
        shadowOf(play).getNextStartedActivity();
        assertEquals(1, data.actIndex);
        assertEquals(1, data.sceneIndex);

        play.findViewById(R.id.ivSearchHeader).performClick();
        assertEquals(ActivitySearch.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        play.findViewById(R.id.ivSettingsHeader).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        // Back both finishes the act list and starts the home screen.
        play.findViewById(R.id.back_frame).performClick();
        assertTrue(play.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingAScenePutsTheNextOpeningThere() throws Exception {
        ActivityController<ActivityScene> controller = open(data, 0, 0, 0, null);
        ActivityScene scene = controller.get();
        String html = awaitPage(scene.mainWebView, "");
        // Two Next clicks from 1.1 go 1.2 and then 2.1; only the final page is awaited.
        scene.findViewById(R.id.ivSceneNext).performClick();
        scene.findViewById(R.id.ivSceneNext).performClick();
        awaitPage(scene.mainWebView, html);
        // Teardown is what stores the position, so the prefs are checked after destroy.
        controller.pause().stop().destroy();
        assertEquals(1, AppSettings.getPlayActIndex("images/the_tempest/"));
        // The default of -2 makes a missing key fail instead of passing as scene 0.
        assertEquals(0, AppSettings.prefs.getInt("play_act_scene_images/the_tempest/", -2));

        data.entryIndex = 0;
        ActivityPlay play = Robolectric.buildActivity(ActivityPlay.class).setup().get();
        // With a stored position the act list shows "Last Viewed Page" first, and tapping it
        // reopens 2.1.
        assertEquals("Last Viewed Page", ((TextView) play.actList.getChildAt(0).findViewById(R.id.tvActName)).getText().toString());
        play.actList.getChildAt(0).performClick();
        Intent reopen = shadowOf(play).getNextStartedActivity();
        ActivityScene again = Robolectric.buildActivity(ActivityScene.class, reopen).setup().get();
        assertTrue(awaitPage(again.mainWebView, "").contains("Ye elves of hills"));
        assertEquals("2.1", header(again));
    }

    @Test
    public void landsOnTheSearchHitOrGlossaryWordAndClosesTheLoadingDialog() throws Exception {
        // A search intent carrying the word and result index 0 for the page at act 1, scene 0.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ActivityScene.class)
                .putExtra("text", "elves").putExtra("search", true).putExtra("resultIndex", 0);
        ActivityScene scene = open(data, 0, 1, 0, search).get();
        awaitPage(scene.mainWebView, "");
        // The loading dialog stays up until the page reports 100 percent progress and a short
        // delay passes.
        assertTrue(scene.loadingDialog.isShowing());
        shadowOf(scene.mainWebView).getWebChromeClient().onProgressChanged(scene.mainWebView, 100);
        idle(600);
        assertFalse(scene.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, scene.findViewById(R.id.llFooter).getVisibility());
        List<String> scripts = new ArrayList<>();
        // The inner web view is replaced by one that records scripts instead of running them, so
        // the calls made on page finish can be read.
        scene.insideWebView = new WebView(scene) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        shadowOf(scene.mainWebView).getWebViewClient().onPageFinished(scene.mainWebView, "file:///android_asset/");
        idle(600);
        // The search hit is highlighted first, then the character highlight runs with an empty
        // key.
        assertEquals("highlightSearch('elves', 0);", scripts.get(0));
        assertTrue(scripts.get(1).startsWith("SHPersonHighlight('', true, true"));

        // The glossary passes the word id as a string, and the page is sent to gotoWord with it.
        Intent glossary = new Intent(RuntimeEnvironment.getApplication(), ActivityScene.class)
                .putExtra("isFromGlossary", true).putExtra("wordId", "103");
        ActivityScene word = open(data, 0, 1, 1, glossary).get();
        awaitPage(word.mainWebView, "");
        shadowOf(word.mainWebView).getWebViewClient().onPageFinished(word.mainWebView, "file:///android_asset/");
        idle(600);
        assertEquals("javascript:gotoWord(103)", shadowOf(word.insideWebView).getLastLoadedUrl());
    }

    @Test
    public void folioPageWithProShowsTheFolioText() throws Exception {
        TestPro.buyPro();
        data = loadApp();
        ActivityController<ActivityScene> controller = open(data, 0, 0, 0, null);
        ActivityScene scene = controller.get();
        String html = awaitPage(scene.mainWebView, "");
        scene.findViewById(R.id.tvTitleHeader).performClick();
        ActivitySceneList list = Robolectric.buildActivity(ActivitySceneList.class,
                shadowOf(scene).getNextStartedActivity()).setup().get();
        rowWithText(list.findViewById(R.id.llSceneList), R.id.tvSceneBreakdown, "First Folio").performClick();
        assertTrue(list.isFinishing());
        assertEquals(1, data.actIndex);
        assertEquals(3, data.sceneIndex);
        controller.pause().resume();
        html = awaitPage(scene.mainWebView, html);
        assertTrue(html.contains("Heere Master: What cheere?"));
        assertEquals("The Tempest FF", header(scene));

        for (int i = 0; i < 100 && !scene.firstFolioLoaded; i++) {
            Thread.sleep(10);
        }
        assertEquals("Boate-Swaine", scene.firstFolioPlay.personae.get(3).name);
    }

    @Test
    public void glossaryWordTapOpensItsEntryWithProAndTheSettingOn() throws Exception {
        TestPro.buyPro();
        data = loadApp();
        // With pro but the glossary setting off, a word tap starts nothing.
        ActivityScene off = open(data, 0, 1, 1, null).get();
        awaitPage(off.mainWebView, "");
        WordJsBridge bridge = (WordJsBridge) shadowOf(off.mainWebView).getJavascriptInterface("JSInterface1");
        bridge.onWordReceived("indulgence", 103);
        idle(100);
        assertEquals(null, shadowOf(off).getNextStartedActivity());

        AppSettings.prefs.edit().putBoolean("GLOSSARY_ENABLED", true).putBoolean("LINE_NUMBERS_ENABLED", true).apply();
        ActivityScene scene = open(data, 0, 1, 1, null).get();
        String html = awaitPage(scene.mainWebView, "");
        // With the setting on, both flags render true and each glossary word carries a word()
        // click handler with its id.
        assertTrue(html.contains("data-highlight-glossary-words=\"true\""));
        assertTrue(html.contains("data-show-line-numbers=\"true\""));
        assertTrue(html.contains("onclick=\"word('indulgence', 103)\""));
        bridge = (WordJsBridge) shadowOf(scene.mainWebView).getJavascriptInterface("JSInterface1");
        bridge.onWordReceived("indulgence", 103);
        idle(100);
        Intent detail = shadowOf(scene).getNextStartedActivity();
        assertEquals(GlossaryActivityDetail2.class.getName(), detail.getComponent().getClassName());
        // The entry is started with the id as an int extra.
        assertEquals(103, detail.getIntExtra("wordId", 0));

        // Reached from the glossary, a tap still opens its entry after the page has scrolled.
        ActivityScene landed = open(data, 0, 1, 1, new Intent(RuntimeEnvironment.getApplication(), ActivityScene.class)
                .putExtra("isFromGlossary", true).putExtra("wordId", "103")).get();
        awaitPage(landed.mainWebView, "");
        // Giving the web view a 5000 px bottom lets the scroll view move; with no content height
        // the scroll would be clamped to 0.
        landed.mainWebView.setBottom(5000);
        landed.scrollView.scrollTo(0, 250);
        assertFalse(landed.glossaryHighlight); // cleared by the first scroll
        ((WordJsBridge) shadowOf(landed.mainWebView).getJavascriptInterface("JSInterface1")).onWordReceived("indulgence", 103);
        idle(100);
        assertEquals(103, shadowOf(landed).getNextStartedActivity().getIntExtra("wordId", 0));
    }

    @Test
    public void afterAWordEntryClosesTheSceneChosenNextOpens() throws Exception {
        ActivityController<ActivityScene> controller = open(data, 0, 0, 1, null);
        ActivityScene scene = controller.get();
        String html = awaitPage(scene.mainWebView, "");
        // A word entry opens over the reader and is closed.
        controller.pause().stop();
        ActivityController<GlossaryActivityDetail2> entry = Robolectric.buildActivity(GlossaryActivityDetail2.class,
                new Intent().putExtra("wordId", 103)).setup();
        entry.get().findViewById(R.id.tvSceneBack).performClick();
        entry.pause();
        controller.restart().start().resume();
        entry.stop().destroy();

        scene.findViewById(R.id.tvTitleHeader).performClick();
        ActivitySceneList list = Robolectric.buildActivity(ActivitySceneList.class,
                shadowOf(scene).getNextStartedActivity()).setup().get();
        rowWithText(list.findViewById(R.id.llSceneList), R.id.tvSceneBreakdown, "Epilogue").performClick();
        // A scene list choice made after that return must still be applied on the next resume.
        controller.pause().resume();
        assertTrue(awaitPage(scene.mainWebView, html).contains("Now my charms are all"));
    }

    @Test
    public void addsABookmarkAtTheCurrentLineAndListsIt() throws Exception {
        TestPro.buyPro();
        data = loadApp();
        ActivityScene scene = open(data, 0, 0, 1, null).get();
        awaitPage(scene.mainWebView, "");
        assertEquals(View.VISIBLE, scene.findViewById(R.id.addBookMark).getVisibility());
        // Adding a bookmark first shows a pending dialog and asks the page for its current line.
        scene.findViewById(R.id.addBookMark).performClick();
        assertTrue(scene.pendingDialog.isShowing());
        assertEquals("javascript:sendMePlayCurrentLine()", shadowOf(scene.insideWebView).getLastLoadedUrl());

        SceneLineJsBridge line = (SceneLineJsBridge) shadowOf(scene.insideWebView).getJavascriptInterface("JSInterface");
        // The line arrives through the JS bridge as a string; it closes the pending dialog and
        // opens the naming dialog.
        line.onCurrentLineReceived("3");
        idle(100);
        assertFalse(scene.pendingDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.tvDescription);
        // The suggested name joins play title, page header and line: "The Tempest" + "1.2" + "3".
        assertEquals("The Tempest 1.2 3", name.getText().toString());
        name.setText("Storm talk");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        Bookmark saved = new BookmarkStore(scene).getBookmarks().get(0);
        // The bookmark stores the play's position in data.plays, scene 1 and act 0 as strings,
        // plus the typed name.
        assertEquals(List.of("SHPlayScene", "" + data.plays.indexOf(data.findPlay(data.entries.get(0))), "1", "0", "Storm talk"),
                List.of(saved.className, saved.bookId, saved.sceneIndex, saved.actIndex, saved.name));

        // The about button must open a new dialog rather than reshow the bookmark one.
        scene.findViewById(R.id.actABout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }
}
