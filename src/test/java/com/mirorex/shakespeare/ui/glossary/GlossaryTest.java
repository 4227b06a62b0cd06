/*
 * Robolectric tests that follow the glossary from the home drawer through the word index, the
 * details of one word and the word popup, checking what each screen shows and which reader each
 * listed place opens. The helpers build on one another. fromDrawer starts home and taps drawer row
 * 3 to get the glossary intent. openIndex grants Pro first, starts the index from that intent and
 * waits with awaitList until the background-built list holds every entry. openWord clicks a row of
 * that index and starts the details screen. texts and place read rows through their visible
 * TextViews.
 */
package com.mirorex.shakespeare.ui.glossary;

import static com.mirorex.shakespeare.ui.ReaderTests.html;
import static com.mirorex.shakespeare.ui.ReaderTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.glossary.IndexBarView;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import adapters.SectionAdapter;
import app.billing.GlossaryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ShakespeareData;

/** Issue 11: the glossary word index (drawer row 3), the word details and the word popup. */
@RunWith(RobolectricTestRunner.class)
public class GlossaryTest {
    /**
     * Letter headers come before the words that start with them, so a word's position here is its
     * row in the list: ALL.indexOf("herald") is 9, and ALL.size() is 27, the full count awaitList
     * waits for.
     */
    static final List<String> ALL = Arrays.asList("A", "art", "B", "beguile", "bestir", "C", "churl", "H", "harbinger",
            "herald", "I", "indulgence", "M", "mutiny", "N", "niggarding", "O", "o'erthrown", "Q", "quarrel", "T", "twain",
            "W", "wherefore", "Y", "yarely", "yonder");

    static Intent fromDrawer() {
        // The data singleton outlives the test's Application, so it is cleared and home loads its
        // own.
        ShakespeareData.instance = null;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's background loads finish before the drawer tap.
        TestPro.settle();
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 3, 0);
        // Read at once, with no wait, so the drawer click must start the glossary synchronously;
        // otherwise next is null and the check below throws.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GlossaryActivity2.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static void awaitList(GlossaryActivity2 glossary, int count) {
        // All four conditions must hold together: an adapter exists, the list shows that same
        // adapter rather than an earlier one, the count matches, and the list is visible rather
        // than in its loading or empty state. waitUntil fails after 10 s.
        waitUntil(() -> glossary.adapter != null && glossary.listView.getAdapter() == glossary.adapter
                && glossary.adapter.getCount() == count && glossary.listView.getVisibility() == View.VISIBLE);
    }

    static ActivityController<GlossaryActivity2> openIndex() {
        // Without Pro the index shows its locked view (see the test below), and the list would
        // never fill.
        TestPro.buyPro();
        // The controller is returned, not only the activity, so that a test can recreate it.
        ActivityController<GlossaryActivity2> controller = Robolectric.buildActivity(GlossaryActivity2.class, fromDrawer()).setup();
        awaitList(controller.get(), ALL.size());
        return controller;
    }

    /** The texts of the TextViews under view, in order. */
    static List<String> texts(View view, List<String> out) {
        // A view that is not visible is skipped along with all its children. The walk is
        // depth-first in child order, so the list follows the layout order. Views that are neither
        // TextViews nor groups add nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static View place(ViewGroup places, String text) {
        for (int i = 0; i < places.getChildCount(); i++) {
            // Only direct children are searched, and each is expected to hold a tv_play view. The
            // TextView itself is returned because it takes the click and carries the GlossaryEntry
            // tag used below.
            TextView place = places.getChildAt(i).findViewById(R.id.tv_play);
            if (place.getText().toString().equals(text)) {
                return place;
            }
        }
        // The failure lists every visible text, so a wrong label shows what was there instead.
        throw new AssertionError(text + " not among " + texts(places, new ArrayList<>()));
    }

    static ViewGroup places(GlossaryActivityDetail detail, int meaning) {
        // A fresh row comes from the adapter (null convertView) rather than the row on screen.
        // Clicks go to this detached row's listeners.
        return detail.lvData.getAdapter().getView(meaning, null, detail.lvData).findViewById(R.id.ll_play);
    }

    static GlossaryActivityDetail openWord(String word) {
        GlossaryActivity2 glossary = openIndex().get();
        // Clicked by position, taken from ALL, so this only works once the full unfiltered index
        // is shown.
        glossary.listView.performItemClick(null, ALL.indexOf(word), 0);
        Intent detail = shadowOf(glossary).getNextStartedActivity();
        assertEquals(word, detail.getStringExtra("word"));
        return Robolectric.buildActivity(GlossaryActivityDetail.class, detail).setup().get();
    }

    @Test
    public void lockedIndexOffersBuyButtonToSettings() {
        // Settings are reset and Pro is not granted, so the glossary opens locked.
        TestPro.resetSettings();
        GlossaryActivity2 glossary = Robolectric.buildActivity(GlossaryActivity2.class, fromDrawer()).setup().get();
        assertEquals(View.VISIBLE, glossary.rrOne.getVisibility());
        assertEquals(View.GONE, glossary.rrSecond.getVisibility());
        glossary.btnBuyNowGlossary.performClick();
        Intent buy = shadowOf(glossary).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), buy.getComponent().getClassName());
        // The buy button sends the BuyGlossary flag to MenuActivity and finishes the glossary.
        assertTrue(buy.getBooleanExtra("BuyGlossary", false));
        assertTrue(glossary.isFinishing());
    }

    @Test
    public void indexListsWordsUnderLetterHeadersWithIndexBarAndPinnedHeader() {
        GlossaryActivity2 glossary = openIndex().get();
        assertEquals(ALL, glossary.adapter.items);
        // These are the header rows of ALL: A at 0, B at 2, C at 5, H at 7 and so on up to Y at
        // 24, twelve in all.
        assertEquals("[0, 2, 5, 7, 10, 12, 14, 16, 18, 20, 22, 24]", glossary.adapter.sectionPositions.toString());
        // Row 7 is the H header, which cannot be clicked.
        assertFalse(glossary.adapter.isEnabled(7));
        assertTrue(glossary.listView.indexBarView instanceof IndexBarView);
        // Scrolled to "herald", the pinned header shows its letter.
        glossary.adapter.onScroll(glossary.listView, 9, 3, ALL.size());
        assertTrue(glossary.listView.pinnedHeaderVisible);
        assertEquals("H", ((TextView) glossary.listView.pinnedHeaderView).getText().toString());
    }

    @Test
    public void prefixFilterClearAndIndexBarJump() {
        GlossaryActivity2 glossary = openIndex().get();
        glossary.searchView.setText("h");
        // "h" leaves the H header and its two words, three rows in all.
        awaitList(glossary, 3);
        assertEquals(Arrays.asList("H", "harbinger", "herald"), glossary.adapter.items);
        // The index bar is hidden while a filter is applied and comes back when the filter is
        // cleared.
        assertFalse(glossary.listView.indexBarVisible);

        glossary.findViewById(R.id.clear_txt).performClick();
        awaitList(glossary, ALL.size());
        assertTrue(glossary.listView.indexBarVisible);

        // The posted layout runs, so the bar has a measured height before the touch math below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        IndexBarView bar = (IndexBarView) glossary.listView.indexBarView;
        assertTrue(bar.getMeasuredHeight() > 0);
        // The fourth of the twelve letters on the bar is H.
        float y = bar.getTop() + bar.getMeasuredHeight() * 3.5f / 12;
        // The x value bar.getLeft() + 1 puts the touch inside the bar, so the list hands it to the
        // bar and the letter preview appears.
        assertTrue(glossary.listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getLeft() + 1, y, 0)));
        assertEquals("H", ((TextView) glossary.listView.previewView).getText().toString());
        assertTrue(glossary.listView.previewVisible);
    }

    @Test
    public void filterWithNoMatchLeavesTheListsRowsAlone() {
        GlossaryActivity2 glossary = openIndex().get();
        // No word starts with "zz".
        glossary.searchView.setText("zz");
        waitUntil(() -> glossary.emptyView.getVisibility() == View.VISIBLE);
        // The list keeps its adapter, whose rows must not change under it while a new list is built.
        assertEquals(ALL, ((SectionAdapter) glossary.listView.getAdapter()).items);
    }

    @Test
    public void failedLexiconLoadClosesTheLoadingViews() {
        // A folder stands where the lexicon database is to be written, so it can't be replaced.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("lexicon.db");
        // mkdirs creates lexicon.db/x, which makes lexicon.db a directory. It is made before Pro
        // is granted and the glossary starts, so the first lexicon load already meets it.
        assertTrue(new File(db, "x").mkdirs());
        TestPro.buyPro();
        GlossaryActivity2 glossary = Robolectric.buildActivity(GlossaryActivity2.class, fromDrawer()).setup().get();
        // On failure the dialog must still close. The loading view is hidden and the empty view is
        // shown instead of the list.
        waitUntil(() -> !glossary.progressDialog.isShowing());
        assertEquals(View.GONE, glossary.loadingView.getVisibility());
        assertEquals(View.VISIBLE, glossary.emptyView.getVisibility());
    }

    @Test
    public void wordDetailsShowEachMeaningWithItsPlaces() {
        GlossaryActivityDetail detail = openWord("art");
        assertEquals("art", detail.tvTitle.getText().toString());
        ListAdapter meanings = detail.lvData.getAdapter();
        // "art" has two meanings, a noun and a verb. Each row lists the word, its part of speech,
        // its sense and then each place.
        assertEquals(2, meanings.getCount());
        assertEquals(Arrays.asList("art", "n.", "magic, magical power", "The Tempest, 1.2.1 (MIRANDA)"),
                texts(meanings.getView(0, null, detail.lvData), new ArrayList<>()));
        assertEquals(Arrays.asList("art", "v.", "are (with thou)", "Romeo and Juliet, 2.2.4 (JULIET)", "The Sonnets, 1.9"),
                texts(meanings.getView(1, null, detail.lvData), new ArrayList<>()));
    }

    @Test
    public void openingPlacesStartsTheReaders() {
        GlossaryActivityDetail detail = openWord("art");
        // This is the details screen's data object. Every check below reads it, including those
        // after clicks on other details screens, so they hold only while these screens share one
        // ShakespeareData.
        ShakespeareData data = detail.dataStore;
        place(places(detail, 0), "The Tempest, 1.2.1 (MIRANDA)").performClick();
        Intent scene = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityScene.class.getName(), scene.getComponent().getClassName());
        assertTrue(scene.getBooleanExtra("isFromGlossary", false));
        // The word id travels as a String extra here, and the popup below takes an int.
        assertEquals("1", scene.getStringExtra("wordId"));
        assertEquals("The Tempest", data.plays.get(data.playIndex).title);
        // The place "1.2.1" is act 1, scene 2 in the label and is stored zero-based: actIndex 0,
        // sceneIndex 1.
        assertEquals(0, data.actIndex);
        assertEquals(1, data.sceneIndex);

        place(places(detail, 1), "The Sonnets, 1.9").performClick();
        Intent sonnet = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivitySonnet.class.getName(), sonnet.getComponent().getClassName());
        // The place "The Sonnets, 1.9" gives sonnetPage 0, and the sonnet reader renders the block
        // for sonnet 1.
        assertEquals(0, data.sonnetPage);
        assertEquals("3", sonnet.getStringExtra("wordId"));
        assertTrue(html(Robolectric.buildActivity(ActivitySonnet.class, sonnet).setup().get().mainWebView)
                .contains("id=\"dv_sonnet_1\""));

        // Built straight from a "word" extra, without going through the index.
        GlossaryActivityDetail herald = Robolectric.buildActivity(GlossaryActivityDetail.class,
                new Intent().putExtra("word", "herald")).setup().get();
        place(places(herald, 0), "The Phoenix and the Turtle, line 3").performClick();
        Intent poem = shadowOf(herald).getNextStartedActivity();
        assertEquals(ActivityPoemScript.class.getName(), poem.getComponent().getClassName());
        assertEquals("The Phoenix and the Turtle", data.poems.get(data.poemIndex).title);
        // Opening a poem also sets entryIndex to that poem's works entry.
        assertEquals(data.entryIndexForPoem(data.poemIndex), data.entryIndex);
    }

    @Test
    public void playPlacesWithoutSceneNameOpenThePlay() {
        GlossaryActivityDetail detail = openWord("art");
        View place = place(places(detail, 0), "The Tempest, 1.2.1 (MIRANDA)");
        ((GlossaryEntry) place.getTag()).sceneName = null;
        place.performClick();
        assertEquals(ActivityScene.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        GlossaryActivityDetail2 popup = Robolectric.buildActivity(GlossaryActivityDetail2.class,
                new Intent().putExtra("wordId", 2)).setup().get();
        place = place(popup.resultsContainer, "The Tempest, 1.2.1 (MIRANDA)");
        ((GlossaryEntry) place.getTag()).sceneName = null;
        place.performClick();
        assertEquals(ActivityScene.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prologueAndEpiloguePlacesOpenThoseScenes() {
        GlossaryActivityDetail mutiny = openWord("mutiny");
        ShakespeareData data = mutiny.dataStore;
        // A Prologue label in the act position selects the scene titled Prologue.
        place(places(mutiny, 0), "Romeo and Juliet, 1.Prologue.3 (CHORUS)").performClick();
        assertEquals("Prologue", data.plays.get(data.playIndex).acts.get(data.actIndex).scenes.get(data.sceneIndex).title);

        GlossaryActivityDetail thrown = Robolectric.buildActivity(GlossaryActivityDetail.class,
                new Intent().putExtra("word", "o'erthrown")).setup().get();
        // Here the Epilogue follows act 5, and the scene is found inside "Act 5".
        place(places(thrown, 0), "The Tempest, 5.Epilogue.1 (PROSPERO)").performClick();
        assertEquals("Act 5", data.plays.get(data.playIndex).acts.get(data.actIndex).title);
        assertEquals("Epilogue", data.plays.get(data.playIndex).acts.get(data.actIndex).scenes.get(data.sceneIndex).title);
    }

    @Test
    public void wordPopupFromReaderOpensPlacesAndClosesOnItsOwn() {
        // Only Pro and the loaded lexicon are wanted here; the index screen itself is not used.
        openIndex();
        // The sonnet reader sends the int id of the tapped word "beguile" (SonnetsTest).
        GlossaryActivityDetail2 popup = Robolectric.buildActivity(GlossaryActivityDetail2.class,
                new Intent().putExtra("wordId", 201)).setup().get();
        assertEquals("v.", popup.titleView.getText().toString());
        assertEquals("cheat, deceive", popup.bodyView.getText().toString());
        assertEquals(Arrays.asList("The Sonnets, 3.4"), texts(popup.resultsContainer, new ArrayList<>()));
        place(popup.resultsContainer, "The Sonnets, 3.4").performClick();
        // A sonnet place in the popup only closes it and starts nothing, as the null next intent
        // shows.
        assertTrue(popup.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());

        GlossaryActivityDetail2 art = Robolectric.buildActivity(GlossaryActivityDetail2.class,
                new Intent().putExtra("wordId", 2)).setup().get();
        assertEquals(Arrays.asList("The Tempest, 1.2.1 (MIRANDA)", "Romeo and Juliet, 2.2.4 (JULIET)", "The Sonnets, 1.9"),
                texts(art.resultsContainer, new ArrayList<>()));
        place(art.resultsContainer, "The Tempest, 1.2.1 (MIRANDA)").performClick();
        Intent scene = shadowOf(art).getNextStartedActivity();
        assertEquals(ActivityScene.class.getName(), scene.getComponent().getClassName());
        assertEquals("1", scene.getStringExtra("wordId"));
        // A play place starts the scene and closes the popup.
        assertTrue(art.isFinishing());

        // An id with no entry finishes the popup during setup.
        assertTrue(Robolectric.buildActivity(GlossaryActivityDetail2.class, new Intent().putExtra("wordId", 999))
                .setup().get().isFinishing());
    }

    @Test
    public void builtListSurvivesConfigurationChange() {
        ActivityController<GlossaryActivity2> controller = openIndex();
        controller.get().searchView.setText("y");
        awaitList(controller.get(), 3);
        // recreate rebuilds the activity. The filtered list of three, the search text and the
        // hidden index bar must all carry over.
        controller.recreate();
        GlossaryActivity2 again = controller.get();
        awaitList(again, 3);
        assertEquals(Arrays.asList("Y", "yarely", "yonder"), again.adapter.items);
        assertEquals("y", again.searchView.getText().toString());
        assertFalse(again.listView.indexBarVisible);
    }
}
