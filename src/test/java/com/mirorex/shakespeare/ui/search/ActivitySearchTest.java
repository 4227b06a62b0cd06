/*
 * Robolectric tests of ActivitySearch, reached as the app reaches it, through the home screen's
 * drawer. openFromDrawer builds MainActivity, taps drawer row 2 and starts the search from the
 * intent that tap records. openUnlocked does the same after TestPro.buyPro, then waits until the
 * search database is open and the loading dialog has closed. search types a query, fires the
 * search editor action and waits for the result count, and rows turns each list row into one
 * comparable string. The row constants hold the expected rows for "love" and are reused to find
 * rows to tap.
 */
package com.mirorex.shakespeare.ui.search;

import static com.mirorex.shakespeare.ui.ReaderTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ShakespeareData;

/** Issue 10: the full-screen search, opened from the drawer's Search row. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {
    /** Rows of the search for "love". */
    static final String LOVERS = "Romeo and Juliet: 1.Prologue.1.6 | CHORUS A pair of star-cross'd lovers take their life; | [lovers]";
    static final String SWORN = "Romeo and Juliet: 2.2.6 | JULIET Or, if thou wilt not, be but sworn my love, | [love]";
    static final String SONNET = "Sonnet 3 : line 8 | Of his self-love, to stop posterity? | [love]";
    /**
     * Each bracket is one highlighted span, so this line shows two: "loved" and "love".
     */
    static final String TWAIN = "The Phoenix and the Turtle: line 9 | So they loved, as love in twain | [loved][love]";
    static final String SLAIN = "The Phoenix and the Turtle: line 12 | Number there in love was slain. | [love]";

    /** Home screen, drawer row 2 (Search): the plays and poems load, then the search screen starts. */
    static ActivitySearch openFromDrawer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestPro.settle();
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 2, 0);
        TestPro.settle();
        // The drawer tap only records the start; the search screen is built from that intent so
        // its extras match.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySearch.class, next).setup().get();
    }

    static ActivitySearch openUnlocked() throws Exception {
        // Nulling the data instance makes the drawer path load the works anew.
        ShakespeareData.instance = null;
        TestPro.buyPro();
        // The sonnets are not opened first: the drawer's search loads them with the plays.
        ActivitySearch search = openFromDrawer();
        // Ready means the database wrapper and its inner database are both open and the loading
        // dialog has closed.
        waitUntil(() -> search.database != null && search.database.database != null && !search.progressDialog.isShowing());
        return search;
    }

    static String search(ActivitySearch search, String query) {
        search.searchField.setText(query);
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor action listener, as the
        // keyboard's search key would.
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView number = search.findViewById(R.id.search_result_number);
        // The count line ends in "found." once a search has finished, and the closed dialog shows
        // the rows are in place.
        waitUntil(() -> number.getText().toString().endsWith("found.") && !search.progressDialog.isShowing());
        return number.getText().toString();
    }

    /** Each row as shown: "area and line | line text | highlighted parts". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built from the adapter, so rows does not depend on the ListView
            // laying out its children.
            View row = adapter.getView(i, null, list);
            Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tv_result_text)).getText();
            StringBuilder marked = new StringBuilder();
            // Each BackgroundColorSpan becomes a bracketed piece, in the order getSpans returns
            // them, for example [loved][love].
            for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
                marked.append('[').append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(']');
            }
            // Whitespace runs collapse to single spaces and the ends are trimmed, so line breaks
            // in the shown text don't change the compared string.
            rows.add(((TextView) row.findViewById(R.id.tv_result_key)).getText() + " | " + text.toString().trim().replaceAll("\\s+", " ") + " | " + marked);
        }
        return rows;
    }

    @Test
    public void lockedShowsBuyButtonThatOpensSettingsPurchase() {
        // Reset settings leave Pro unbought, so the screen shows the buy panel and hides the
        // search bar.
        TestPro.resetSettings();
        ShakespeareData.instance = null;
        ActivitySearch search = openFromDrawer();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rrOne).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.llSearch).getVisibility());
        search.findViewById(R.id.btnBuyNowSearch).performClick();
        Intent buy = shadowOf(search).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase screen is started with BuySearch true.
        assertTrue(buy.getBooleanExtra("BuySearch", false));
    }

    @Test
    public void wordFindsLinesOfPlaysSonnetsAndPoemsWithSimilarWords() throws Exception {
        ActivitySearch search = openUnlocked();
        // The four areas are the prologue of Romeo and Juliet, its Act 2 Scene 2, Sonnet 3 and the
        // poem, which holds two of the five rows.
        assertEquals("5 results in 4 areas found.", search(search, "love"));
        // "lovers" is found only through the similar words of "love"; the poem line hits twice.
        assertEquals(Arrays.asList(LOVERS, SWORN, SONNET, TWAIN, SLAIN), rows(search.resultList));
    }

    @Test
    public void quotedPhraseFindsOnlyItsLinesAlsoWhenRepeated() throws Exception {
        ActivitySearch search = openUnlocked();
        assertEquals("1 result in 1 area found.", search(search, "\"my love\""));
        assertEquals("[Romeo and Juliet: 2.2.6 | JULIET Or, if thou wilt not, be but sworn my love, | [my love]]",
                rows(search.resultList).toString());
        // The same search again shows the same row (it used to merge into the last search's row).
        assertEquals("1 result in 1 area found.", search(search, "\"my love\""));
        // The adapter count shows that the second run left one row, not two.
        assertEquals(1, search.resultList.getAdapter().getCount());
    }

    @Test
    public void andTermNeedsOneOfItsSimilarWords() throws Exception {
        ActivitySearch search = openUnlocked();
        // Only Sonnet 3 holds a form of love and one of die ("die", "dies").
        ActivitySearch.runSearch(search, "love +die");
        TextView number = search.findViewById(R.id.search_result_number);
        waitUntil(() -> number.getText().toString().endsWith("found.") && !search.progressDialog.isShowing());
        assertEquals("2 results in 1 area found.", number.getText().toString());
    }

    @Test
    public void failedDatabaseOpenClosesLoadingDialog() throws Exception {
        // A folder stands where the search database should be, so it can't be opened.
        assertTrue(new File(RuntimeEnvironment.getApplication().getDatabasePath("db.db"), "x").mkdirs());
        ShakespeareData.instance = null;
        TestPro.buyPro();
        ActivitySearch search = openFromDrawer();
        // Only the dialog closing is checked; no results are expected.
        waitUntil(() -> !search.progressDialog.isShowing());
    }

    @Test
    public void phraseIsAlsoFoundSplitOverTwoLines() throws Exception {
        ActivitySearch search = openUnlocked();
        assertEquals("2 results in 1 area found.", search(search, "\"a rose by any\""));
        assertEquals("[Romeo and Juliet: 2.2.9 | JULIET What's in a name? that which we call a rose | [a rose], "
                + "Romeo and Juliet: 2.2.10 | JULIET By any other name would smell as sweet; | [By any]]",
                rows(search.resultList).toString());
    }

    @Test
    public void blankDigitAndShortQueriesAreNotSearched() throws Exception {
        ActivitySearch search = openUnlocked();
        TextView number = search.findViewById(R.id.search_result_number);
        search.searchField.setText("   ");
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Blank input is not searched: the count shows zero, the term text stays visible and the
        // list is hidden.
        assertEquals("0 results in 0 areas found.", number.getText().toString());
        assertEquals(View.VISIBLE, search.searchTermText.getVisibility());
        assertEquals(View.GONE, search.resultList.getVisibility());
        // A query with a digit is also refused, and the loading dialog does not open.
        search.searchField.setText("act 2");
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("0 results in 0 areas found.", number.getText().toString());
        assertFalse(search.progressDialog.isShowing());
        search.searchField.setText("ab");
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two letters is too short: only a toast is shown.
        assertEquals("Search query is too short.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedQueryShowsErrorAndClosesLoadingDialog() throws Exception {
        ActivitySearch search = openUnlocked();
        // "and" alone is an operator with no word, so the SQL has no condition.
        search.searchField.setText("and");
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "An error occurred.\nPlease try a different query.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.progressDialog.isShowing());
    }

    @Test
    public void openingResultsStartsTheReadersAtThePlace() throws Exception {
        ActivitySearch search = openUnlocked();
        search(search, "love");
        ShakespeareData data = search.shakespeareData;
        List<String> rows = rows(search.resultList);

        search.resultList.performItemClick(null, rows.indexOf(SWORN), 0);
        Intent scene = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityScene.class.getName(), scene.getComponent().getClassName());
        assertEquals("Romeo and Juliet", data.plays.get(data.playIndex).title);
        assertEquals(1, data.actIndex);
        assertEquals("Scene 2", data.plays.get(data.playIndex).acts.get(1).scenes.get(data.sceneIndex).title);
        assertTrue(scene.getBooleanExtra("search", false));
        assertEquals(6, scene.getIntExtra("line", 0));

        search.resultList.performItemClick(null, rows.indexOf(SONNET), 0);
        Intent sonnet = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivitySonnet.class.getName(), sonnet.getComponent().getClassName());
        assertEquals(0, data.sonnetPage);
        assertEquals(8, sonnet.getIntExtra("line", 0));

        // poemIndex is set to -1 first so the next assertion shows that the tap set it.
        data.poemIndex = -1;
        search.resultList.performItemClick(null, rows.indexOf(SLAIN), 0);
        Intent poem = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityPoemScript.class.getName(), poem.getComponent().getClassName());
        assertEquals("The Phoenix and the Turtle", data.poems.get(data.poemIndex).title);
        // The reader highlights the word with its similar words.
        assertEquals("loves|loved|lover|lovers|love", poem.getStringExtra("text"));
    }

    @Test
    public void repeatedSearchCountsSonnetHitsAfresh() throws Exception {
        ActivitySearch search = openUnlocked();
        search(search, "love");
        search(search, "love");
        // After two identical searches the sonnet row still passes resultIndex 0, so hits are not
        // counted twice.
        search.resultList.performItemClick(null, rows(search.resultList).indexOf(SONNET), 0);
        // The sonnet row holds the first hit on its page.
        assertEquals(0, shadowOf(search).getNextStartedActivity().getIntExtra("resultIndex", -1));
    }

    @Test
    public void clearAndBack() throws Exception {
        ActivitySearch search = openUnlocked();
        search.searchField.setText("love");
        // The clear button empties the field; the back button finishes the search and starts
        // MainActivity.
        search.findViewById(R.id.clear_txt).performClick();
        assertEquals("", search.searchField.getText().toString());
        search.findViewById(R.id.search_back_button).performClick();
        assertTrue(search.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
