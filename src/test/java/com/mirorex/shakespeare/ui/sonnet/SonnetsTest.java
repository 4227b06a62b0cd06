/*
 * Robolectric tests of the sonnet reader ActivitySonnet and the sonnet list ActivitySonnetList.
 * Pages hold twenty sonnets; the zero-based page index is saved in the "sonnet_page" preference,
 * and each page's scroll is saved under "sonnet_page_" plus that index. The tests drive the reader
 * through its header, footer and sheet controls, feed it the answers its page scripts would send
 * through the JavaScript bridges, and check the HTML handed to both web views, the labels, the
 * saved preferences and the intents started. Line numbers, glossary words, bookmarks and the First
 * Quarto depend on Pro. Every test starts from ReaderTests.reset and ends with ReaderTests.drain.
 */
package com.mirorex.shakespeare.ui.sonnet;

import static com.mirorex.shakespeare.ui.ReaderTests.fromHome;
import static com.mirorex.shakespeare.ui.ReaderTests.html;
import static com.mirorex.shakespeare.ui.ReaderTests.nextStarted;
import static com.mirorex.shakespeare.ui.ReaderTests.pageLoaded;
import static com.mirorex.shakespeare.ui.ReaderTests.pass;
import static com.mirorex.shakespeare.ui.ReaderTests.row;
import static com.mirorex.shakespeare.ui.ReaderTests.start;
import static com.mirorex.shakespeare.ui.ReaderTests.tallPage;
import static com.mirorex.shakespeare.ui.ReaderTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.bookmark.BookmarkStore;

import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.ReaderTests;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivityDetail2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppSettings;
import model.Bookmark;
import model.PageItem;
import model.ShakespeareData;

/** Issue 7: the sonnet reader (home screen "154 Sonnets" row) and the sonnet list. */
@RunWith(RobolectricTestRunner.class)
public class SonnetsTest {

    /**
     * Runs before each test so each one starts from the state that ReaderTests.reset sets.
     */
    @Before
    public void fresh() {
        ReaderTests.reset();
    }

    @After
    public void drain() {
        ReaderTests.drain();
    }

    /** The reader as the home row opens it, with its first page rendered. */
    static ActivitySonnet openFromHome() {
        // fromHome(3) gives the intent that the home row at index 3 starts; it must target the
        // sonnet reader.
        Intent intent = fromHome(3);
        assertEquals(ActivitySonnet.class.getName(), intent.getComponent().getClassName());
        ActivitySonnet sonnet = start(ActivitySonnet.class, intent);
        // The HTML is read here so the reader is returned with its first page rendered.
        html(sonnet.mainWebView);
        return sonnet;
    }

    /** Clicks the control and waits for the page it loads. */
    static String reload(ActivitySonnet sonnet, View control) {
        String before = html(sonnet.mainWebView);
        control.performClick();
        // The != compares references: it passes once a later loadDataWithBaseURL hands over a
        // different String object, even one with the same text, so it detects a new load rather
        // than new content.
        ReaderTests.waitUntil(() -> shadowOf(sonnet.mainWebView).getLastLoadDataWithBaseURL().data != before);
        return html(sonnet.mainWebView);
    }

    @Test
    public void pageShowsItsSonnetsWithCoupletsTextSizeAndTheme() {
        // The settings are stored before the reader opens, so its first page is built with them.
        AppSettings.prefs.edit().putInt("TEXT_SIZE", 20).putInt("selectedColor", 1)
                .putBoolean("LINE_NUMBERS_ENABLED", true).putBoolean("GLOSSARY_ENABLED", true).apply();
        ActivitySonnet sonnet = openFromHome();
        String page = html(sonnet.mainWebView);
        assertTrue(page.contains("id=\"dv_sonnet_1\"") && page.contains("id=\"dv_sonnet_3\""));
        assertTrue(page.contains("To eat the world's due, by the grave and thee."));
        // A size of 20 appears both in the page's CSS and as the WebView default font size.
        assertTrue(page.contains("<style>body{font-size:20px;}</style>"));
        // A selectedColor of 1 gives the night theme, the same mapping the colour-row test checks
        // for row 1.
        assertTrue(page.contains("data-color-theme=night"));
        // Line numbers and glossary words need Pro as well as their setting.
        assertTrue(page.contains("data-show-line-numbers=\"false\""));
        assertTrue(page.contains("data-highlight-glossary-words=\"false\""));
        // The inside web view receives the same HTML as the main one.
        assertEquals(page, html(sonnet.insideWebView));
        assertEquals(20, sonnet.mainWebView.getSettings().getDefaultFontSize());
        assertEquals("Sonnets 1-20", text(sonnet, R.id.tvTitleHeader));
        // On page 0 the previous label is hidden and the next label names page 1, sonnets 21-40.
        assertEquals(View.INVISIBLE, sonnet.findViewById(R.id.tvScenePrev).getVisibility());
        assertEquals("21-40", text(sonnet, R.id.tvSceneNext));
        // The loading dialog stays up until the page reports that it has finished loading.
        assertTrue(sonnet.loadingDialog.isShowing());
        pageLoaded(sonnet.mainWebView);
        assertFalse(sonnet.loadingDialog.isShowing());
    }

    @Test
    public void nextAndPreviousPagesAndTheirLabels() {
        // The page index is zero-based, so page 3 holds sonnets 3*20+1 to 4*20, that is 61-80,
        // with 41-60 before it and 81-100 after it.
        AppSettings.prefs.edit().putInt("sonnet_page", 3).apply();
        ActivitySonnet sonnet = openFromHome();
        assertEquals("Sonnets 61-80", text(sonnet, R.id.tvTitleHeader));
        assertEquals("41-60", text(sonnet, R.id.tvScenePrev));
        assertEquals("81-100", text(sonnet, R.id.tvSceneNext));

        // Moving to the next page stores the new index right away: 3 becomes 4.
        reload(sonnet, sonnet.findViewById(R.id.tvSceneNext));
        assertEquals("Sonnets 81-100", text(sonnet, R.id.tvTitleHeader));
        assertEquals("61-80", text(sonnet, R.id.tvScenePrev));
        assertEquals(4, AppSettings.prefs.getInt("sonnet_page", -2));

        // The arrow image also moves back a page, not only the text label.
        reload(sonnet, sonnet.findViewById(R.id.ivScenePrev));
        assertEquals("Sonnets 61-80", text(sonnet, R.id.tvTitleHeader));
    }

    @Test
    public void headerTitleOpensThePagePicker() {
        ActivitySonnet sonnet = openFromHome();
        sonnet.findViewById(R.id.tvTitleHeader).performClick();
        // The title click starts the page picker for a result, with request code 585 and the
        // isSonnets flag.
        ShadowActivity.IntentForResult started = shadowOf(sonnet).getNextStartedActivityForResult();
        assertEquals(585, started.requestCode);
        Intent toPicker = started.intent;
        assertTrue(toPicker.getBooleanExtra("isSonnets", false));
        ActivitySceneList picker = start(ActivitySceneList.class, toPicker);
        LinearLayout rows = picker.findViewById(R.id.llSceneList);
        // Unpaid, the First Quarto row opens the buy screen of the Sonnets; Buy Now opens the purchase.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        ActivityBuyFirstFolio buy = start(ActivityBuyFirstFolio.class, shadowOf(picker).getNextStartedActivity());
        assertEquals("The Sonnets Q1", text(buy, R.id.tvTitleHeader));
        buy.findViewById(R.id.btnBuyNowPlay).performClick();
        assertTrue(shadowOf(buy).getNextStartedActivity().getBooleanExtra("BuySearch", false));
        // Row 2 of the picker chooses a page and finishes the picker; its result reopens the
        // reader at Sonnets 41-60.
        rows.getChildAt(2).performClick();
        assertTrue(picker.isFinishing());

        String before = html(sonnet.mainWebView);
        // The picker's result is handed back to the reader here, with the picker's own result code
        // and intent.
        shadowOf(sonnet).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ReaderTests.waitUntil(() -> shadowOf(sonnet.mainWebView).getLastLoadDataWithBaseURL().data != before);
        assertEquals("Sonnets 41-60", text(sonnet, R.id.tvTitleHeader));
        assertEquals("21-40", text(sonnet, R.id.tvScenePrev));
    }

    @Test
    public void sonnetListRowsOpenTheReaderAndTheQuartoNeedsPro() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySonnetList.class);
        ActivitySonnetList list = start(ActivitySonnetList.class, intent);
        assertEquals("Sonnets", text(list, R.id.tvActMainTitle));
        assertNotNull(((ImageView) list.findViewById(R.id.ivActPlayLogo)).getDrawable());
        // Nine rows: eight page rows cover the 154 sonnets in pages of twenty (row 1 is 21-40),
        // and row 8 is First Quarto.
        assertEquals(9, list.listContainer.getChildCount());
        assertEquals("Sonnets 21-40", row(list.listContainer, 1));
        assertEquals("First Quarto", row(list.listContainer, 8));

        // The sonnets are not loaded yet: the row loads them, then opens the reader at its page.
        assertTrue(ShakespeareData.getInstance(list).sonnets.isEmpty());
        // The page row loads the sonnets first and then starts the reader at its page.
        list.listContainer.getChildAt(1).performClick();
        ActivitySonnet sonnet = start(ActivitySonnet.class, nextStarted(list));
        html(sonnet.mainWebView);
        assertEquals("Sonnets 21-40", text(sonnet, R.id.tvTitleHeader));

        // After a page has been viewed, "Last Viewed Page" is inserted as row 0, shifting First
        // Quarto from index 8 to 9.
        ActivitySonnetList again = start(ActivitySonnetList.class, intent);
        assertEquals("Last Viewed Page", row(again.listContainer, 0));
        // Without Pro the quarto row starts the buy screen with the title "Q1" instead of the
        // reader.
        again.listContainer.getChildAt(9).performClick();
        Intent buy = nextStarted(again);
        assertEquals(ActivityBuyFirstFolio.class.getName(), buy.getComponent().getClassName());
        assertEquals("Q1", buy.getStringExtra("title"));
    }

    @Test
    public void scrollAndPageAreRememberedAndRestored() {
        // A controller is kept so the reader can be paused, which is when its page and scroll are
        // saved.
        ActivityController<ActivitySonnet> controller = Robolectric.buildActivity(ActivitySonnet.class, fromHome(3)).setup();
        ActivitySonnet sonnet = controller.get();
        html(sonnet.mainWebView);
        // tallPage gives the page height, so the scroll to 250 is not clamped back.
        tallPage(sonnet.mainWebView);
        sonnet.contentScroll.scrollTo(0, 250);
        // Pausing stores page 0 and its scroll of 250 under "sonnet_page_0".
        controller.pause();
        assertEquals(0, AppSettings.prefs.getInt("sonnet_page", -2));
        assertEquals(250, AppSettings.prefs.getInt("sonnet_page_0", -1));

        ActivitySonnet back = openFromHome();
        tallPage(back.mainWebView);
        pageLoaded(back.mainWebView);
        // The scroll is restored only after the page has loaded, so the test waits for it instead
        // of checking at once.
        ReaderTests.waitUntil(() -> back.contentScroll.getScrollY() == 250);
    }

    @Test
    public void searchAndSettingsSheetsOpenAndChangedSettingsReload() {
        ActivitySonnet sonnet = openFromHome();
        sonnet.findViewById(R.id.ivSearchHeader).performClick();
        // pass(100) gives the search sheet time to be added before it is looked up.
        pass(100);
        assertNotNull(shown(sonnet, SearchBottomSheetDialog.class));

        // Each colour row, under its label, gives its page theme (the last first, so each choice changes it).
        String[] labels = {"Black on White", "White on Black", "Brown on Sepia", "Light on Grey"};
        String[] themes = {"default", "night", "readable", "grey"};
        int[] swatches = {0xFFFFFFFF, 0xFF000000, 0xFFF4ECD8, 0xFF4A4A4A};
        for (int i = 3; i >= 0; i--) {
            sonnet.findViewById(R.id.settings).performClick();
            // pass(1100) gives the settings sheet time to appear.
            pass(1100);
            SettingsBottomSheetFragment sheet = (SettingsBottomSheetFragment) shown(sonnet, SettingsBottomSheetFragment.class);
            View row = sheet.colorContainer.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.tvSetColorText)).getText().toString());
            // The swatch colours are full ARGB values read from the row's GradientDrawable.
            assertEquals(swatches[i], ((GradientDrawable) row.findViewById(R.id.top_layout).getBackground()).getColor().getDefaultColor());
            row.performClick();
            // The HTML is captured after the row click, so the load awaited below is the one that
            // follows dismissing the sheet.
            String before = html(sonnet.mainWebView);
            sheet.getDialog().dismiss();
            ReaderTests.waitUntil(() -> shadowOf(sonnet.mainWebView).getLastLoadDataWithBaseURL().data != before);
            assertTrue(html(sonnet.mainWebView).contains("data-color-theme=" + themes[i]));
        }
    }

    @Test
    public void withProLineNumbersAndGlossaryShowAndAWordOpensTheGlossary() {
        TestPro.buyPro();
        // With Pro bought, the same two settings now switch line numbers and glossary highlighting
        // on.
        AppSettings.prefs.edit().putBoolean("LINE_NUMBERS_ENABLED", true).putBoolean("GLOSSARY_ENABLED", true).apply();
        ActivitySonnet sonnet = openFromHome();
        String page = html(sonnet.mainWebView);
        assertTrue(page.contains("data-show-line-numbers=\"true\""));
        assertTrue(page.contains("data-highlight-glossary-words=\"true\""));
        // The glossary word beguile carries id 201 in its onclick call; the page is passed as the
        // assertion message.
        assertTrue(page, page.contains("onclick=\"word('beguile', 201)\""));

        // The word bridge is registered on the main web view under the name JSInterface1; a word
        // it receives opens GlossaryActivityDetail2 with that id.
        JsWordBridge bridge = (JsWordBridge) shadowOf(sonnet.mainWebView).getJavascriptInterface("JSInterface1");
        onBridgeThread(() -> bridge.onWordReceived("beguile", 201));
        Intent detail = nextStarted(sonnet);
        assertEquals(GlossaryActivityDetail2.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, detail.getIntExtra("wordId", 0));
    }

    @Test
    public void addBookmarkAtTheCurrentLineThenOpenItFromTheList() {
        TestPro.buyPro();
        ActivitySonnet sonnet = openFromHome();
        assertEquals(View.VISIBLE, sonnet.findViewById(R.id.addBookMark).getVisibility());
        // The bookmark position is taken from the inside web view, so that view gets the height
        // and the scroll of 240.
        tallPage(sonnet.insideWebView);
        sonnet.insideWebView.scrollTo(0, 240);
        sonnet.findViewById(R.id.addBookMark).performClick();
        assertTrue(sonnet.progressDialog.isShowing());
        // The click shows the progress dialog and asks the page script for the current sonnet
        // line.
        assertEquals("javascript:sendMeCurrentSonnetLine()", shadowOf(sonnet.insideWebView).getLastLoadedUrl());

        // The page script answers with the sonnet and line at the top of the view.
        JsLineBridge bridge = (JsLineBridge) shadowOf(sonnet.insideWebView).getJavascriptInterface("JSInterface");
        // From the answer "2", "5", "5" the reader closes the progress dialog and proposes the
        // name "Sonnet 2 : 5".
        onBridgeThread(() -> bridge.onCurrentLineReceived("2", "5", "5"));
        assertFalse(sonnet.progressDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.tvDescription);
        assertEquals("Sonnet 2 : 5", name.getText().toString());
        name.setText("Forty winters");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        ArrayList<Bookmark> saved = new BookmarkStore(sonnet).getBookmarks();
        assertEquals(1, saved.size());
        Bookmark mark = saved.get(0);
        assertEquals("SHSonnetScene", mark.className);
        assertEquals("1", mark.positionType);
        assertEquals("0", mark.partIndex);
        // The stored line number joins sonnet 2 with the inside view's scroll of 240.
        assertEquals("2.240", mark.lineNumber);
        assertEquals("Forty winters", mark.name);

        // The bookmark list button lists it; choosing it reopens the reader there.
        sonnet.findViewById(R.id.actABout).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Forty winters", list.getListView().getAdapter().getItem(0));
        list.getListView().performItemClick(null, 0, 0);
        Intent again = nextStarted(sonnet);
        assertTrue(again.getBooleanExtra("isFromBookmark", false));
        ActivitySonnet back = start(ActivitySonnet.class, again);
        html(back.mainWebView);
        tallPage(back.mainWebView);
        pageLoaded(back.mainWebView);
        // The reopened reader scrolls to 240, the offset stored in the bookmark.
        ReaderTests.waitUntil(() -> back.contentScroll.getScrollY() == 240);
    }

    @Test
    public void quartoOpensFromTheListWithPro() {
        TestPro.buyPro();
        ActivitySonnetList list = start(ActivitySonnetList.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySonnetList.class));
        // With Pro and no page viewed yet, row 8 is First Quarto and opens the reader directly.
        list.listContainer.getChildAt(8).performClick();
        ActivitySonnet sonnet = start(ActivitySonnet.class, nextStarted(list));
        String page = html(sonnet.mainWebView);
        // The quarto page carries its own text and the sonnetnumquarto markup.
        assertTrue(page.contains("VVHen fortie Winters shall beseige thy brow,"));
        assertTrue(page.contains("sonnetnumquarto"));
        ReaderTests.waitUntil(() -> "First Quarto".equals(text(sonnet, R.id.tvTitleHeader)));
        // The quarto is a single page, so the next label and previous arrow are hidden.
        assertEquals(View.INVISIBLE, sonnet.findViewById(R.id.tvSceneNext).getVisibility());
        assertEquals(View.INVISIBLE, sonnet.findViewById(R.id.ivScenePrev).getVisibility());
        sonnet.findViewById(R.id.tvTitleHeader).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(sonnet).getNextStartedActivityForResult();
        assertEquals(585, picker.requestCode);
        // The picker is told the current title, so it can know the quarto is open.
        assertEquals("First Quarto", picker.intent.getStringExtra("currentTitle"));
    }

    @Test
    public void searchHitOpensItsPageHighlightedWithoutScrollRestore() {
        TestPro.buyPro();
        ActivitySonnet sonnet = openFromHome();
        sonnet.findViewById(R.id.ivSearchHeader).performClick();
        TestPro.settle();
        SearchBottomSheetDialog sheet = (SearchBottomSheetDialog) shown(sonnet, SearchBottomSheetDialog.class);
        ReaderTests.waitUntil(() -> sheet.textDatabase != null && sheet.textDatabase.database != null
                && !sheet.loadingDialog.isShowing());
        sheet.searchField.setText("winters");
        sheet.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView number = sheet.rootView.findViewById(R.id.search_result_number);
        ReaderTests.waitUntil(() -> number.getText().toString().endsWith("found.") && !sheet.loadingDialog.isShowing());
        assertTrue(sheet.searchResults.size() > 0);
        sheet.resultListView.performItemClick(null, 0, 0);
        Intent hit = nextStarted(sonnet);
        assertTrue(hit.getBooleanExtra("search", false));

        // A saved scroll of 300 for page 0 is planted before the hit opens, so the final check
        // shows that a search hit does not restore it.
        AppSettings.prefs.edit().putInt("sonnet_page_0", 300).apply();
        ActivitySonnet found = start(ActivitySonnet.class, hit);
        assertTrue(html(found.mainWebView).contains("When forty winters shall besiege thy brow,"));
        assertEquals(View.VISIBLE, found.findViewById(R.id.llFooter).getVisibility());
        tallPage(found.mainWebView);
        pageLoaded(found.mainWebView);
        // Once the page has loaded, both web views evaluate highlightSearch with the query and the
        // result index sent in the intent.
        String highlight = "highlightSearch('winters', " + hit.getIntExtra("resultIndex", -1) + ");";
        assertEquals(highlight, shadowOf(found.mainWebView).getLastEvaluatedJavascript());
        assertEquals(highlight, shadowOf(found.insideWebView).getLastEvaluatedJavascript());
        // After 700 ms the scroll is still 0.
        pass(700);
        assertEquals(0, found.contentScroll.getScrollY());
    }

    @Test
    public void glossaryPlaceOpensThePageAtTheWord() {
        openFromHome();
        // The glossary detail for "art" lists each place the word appears; clicking a place in the
        // Sonnets starts the reader.
        GlossaryActivityDetail detail = Robolectric.buildActivity(GlossaryActivityDetail.class,
                new Intent().putExtra("word", "art")).setup().get();
        ReaderTests.waitUntil(() -> detail.lvData.getAdapter() != null);
        List<String> seen = new ArrayList<>();
        for (int r = 0; r < detail.lvData.getAdapter().getCount(); r++) {
            ViewGroup places = detail.lvData.getAdapter().getView(r, null, detail.lvData).findViewById(R.id.ll_play);
            for (int i = 0; i < places.getChildCount(); i++) {
                TextView place = places.getChildAt(i).findViewById(R.id.tv_play);
                seen.add(place.getText().toString());
                if (place.getText().toString().contains("Sonnets, ")) place.performClick();
            }
        }
        // The labels seen are used as the failure message, so a missing Sonnets place shows what
        // was listed.
        assertTrue(seen.toString(), shadowOf(detail).peekNextStartedActivity() != null);
        Intent toSonnet = nextStarted(detail);
        ActivitySonnet sonnet = start(ActivitySonnet.class, toSonnet);
        assertTrue(html(sonnet.mainWebView).contains("id=\"dv_sonnet_1\""));
        pageLoaded(sonnet.mainWebView);
        // After the page loads, both web views receive a gotoWord call with the word id from the
        // intent, which is read as a string extra.
        String jump = "javascript:gotoWord(" + toSonnet.getStringExtra("wordId") + ")";
        assertEquals(jump, shadowOf(sonnet.mainWebView).getLastLoadedUrl());
        assertEquals(jump, shadowOf(sonnet.insideWebView).getLastLoadedUrl());
    }

    @Test
    public void pagesHoldTwentySonnetsTheLastPageTheRestAndRecreationKeepsThePage() {
        // The whole sequence of 154, as the page rules are written for it.
        ShakespeareData data = ShakespeareData.getInstance(RuntimeEnvironment.getApplication());
        // A made-up source of 154 one-line sonnets, each line numbered 13 inside a couplet, keeps
        // page text small and predictable.
        StringBuilder xml = new StringBuilder("<sonnets>");
        for (int n = 1; n <= 154; n++) {
            xml.append("<sonnet><sonnetnum>").append(n).append("</sonnetnum><couplet><line number=\"13\">")
                    .append("Line of ").append(n).append("</line></couplet></sonnet>");
            // The sonnet list gets one empty PageItem per sonnet, so its size matches the 154
            // sonnets in the XML.
            data.sonnets.add(new PageItem());
        }
        // The static source path and cached text make the reader use this XML; the path is cleared
        // in the finally block, as the static field would otherwise stay set for later tests.
        ActivitySonnet.sourcePath = "plays/sonnets.xml";
        ActivitySonnet.cachedSource = xml.append("</sonnets>").toString();
        try {
            // Page 7 is the last: sonnets 7*20+1 = 141 through 154, which is 14 sonnets.
            data.sonnetPage = 7;
            ActivityController<ActivitySonnet> controller = Robolectric.buildActivity(ActivitySonnet.class,
                    new Intent(RuntimeEnvironment.getApplication(), ActivitySonnet.class)).setup();
            ActivitySonnet sonnet = controller.get();
            String page = html(sonnet.mainWebView);
            // Splitting on the class marker gives one more piece than there are matches, hence the
            // minus one.
            assertEquals(14, page.split("class=\"sonnet\"").length - 1);
            assertTrue(page.contains("dv_sonnet_141\"") && page.contains("Line of 154"));
            assertEquals("121-140", text(sonnet, R.id.tvScenePrev));
            // On the last page the next label is disabled and its arrow hidden.
            assertFalse(sonnet.findViewById(R.id.tvSceneNext).isEnabled());
            assertEquals(View.INVISIBLE, sonnet.findViewById(R.id.ivSceneNext).getVisibility());

            // One page back is a full page of 20, sonnets 121-140, whose next label names the
            // short last page as 141-154.
            page = reload(sonnet, sonnet.findViewById(R.id.tvScenePrev));
            assertEquals(20, page.split("class=\"sonnet\"").length - 1);
            assertTrue(page.contains("dv_sonnet_121\"") && page.contains("dv_sonnet_140\""));
            assertEquals("141-154", text(sonnet, R.id.tvSceneNext));

            // Recreating the activity keeps page 6 rather than going back to page 7 or page 0.
            ActivitySonnet recreated = controller.recreate().get();
            assertTrue(html(recreated.mainWebView).contains("dv_sonnet_121\""));
            assertEquals("Sonnets 121-140", text(recreated, R.id.tvTitleHeader));
        } finally {
            ActivitySonnet.sourcePath = null;
        }
    }

    /** Records the process-wide remote debugging switch. */
    @Implements(WebView.class)
    public static class DebugSwitch extends ShadowWebView {
        /**
         * Stays null until the switch is called, so a FALSE value shows that a call was made with
         * false.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    @Test
    @Config(shadows = DebugSwitch.class)
    public void aPageStartLeavesRemoteDebuggingOffInAReleasedBuild() {
        ActivitySonnet sonnet = openFromHome();
        // The page-start callback is called directly, since it is where the reader sets the
        // debugging switch.
        shadowOf(sonnet.mainWebView).getWebViewClient().onPageStarted(sonnet.mainWebView, "file:///android_asset/", null);
        assertEquals(Boolean.FALSE, DebugSwitch.enabled);
    }

    /** Page scripts call the bridges on a thread of their own. */
    static void onBridgeThread(Runnable call) {
        Thread thread = new Thread(call);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so callers can pass a plain Runnable without
            // declaring an exception.
            throw new RuntimeException(e);
        }
        pass(10);
    }

    /**
     * Returns the first fragment of the reader that is of the given type, or null; callers either
     * assert it is not null or cast it.
     */
    static Fragment shown(ActivitySonnet sonnet, Class<?> type) {
        for (Fragment f : sonnet.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }
}
