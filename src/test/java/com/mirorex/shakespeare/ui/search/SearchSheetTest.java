/*
 * Robolectric tests of the search sheet that the play reader's search icon opens. openFromReader
 * clears the shared ShakespeareData, sets up the home screen, points the data at play 0, act 0,
 * scene 1, starts ActivityScene and clicks its search icon, then finds the sheet among the
 * reader's fragments. search types a query, sends the keyboard search action and waits for the
 * finished result count. The tests cover the locked sheet without Pro, a repeated search, the
 * too-short query and opening, clearing and closing a result. The expected row strings come from
 * ActivitySearchTest.
 */
package com.mirorex.shakespeare.ui.search;

import static com.mirorex.shakespeare.ui.search.ActivitySearchTest.LOVERS;
import static com.mirorex.shakespeare.ui.search.ActivitySearchTest.SLAIN;
import static com.mirorex.shakespeare.ui.search.ActivitySearchTest.SONNET;
import static com.mirorex.shakespeare.ui.search.ActivitySearchTest.SWORN;
import static com.mirorex.shakespeare.ui.search.ActivitySearchTest.TWAIN;
import static com.mirorex.shakespeare.ui.search.ActivitySearchTest.rows;
import static com.mirorex.shakespeare.ui.ReaderTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import model.ShakespeareData;

/** Issue 10: the search sheet, opened from the search icon of the play reader. */
@RunWith(RobolectricTestRunner.class)
public class SearchSheetTest {

    /**
     * The one-slot array hands the started reader back to the caller alongside the returned sheet,
     * so tests can read the intents the reader starts.
     */
    static SearchBottomSheetDialog openFromReader(ActivityScene[] reader) {
        // Drops the shared data an earlier test left behind before the home screen is set up.
        ShakespeareData.instance = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestPro.settle();
        // A device without WebView algorithmic darkening, which the reader's WebView lacks here.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        ShakespeareData data = ShakespeareData.getInstance(RuntimeEnvironment.getApplication());
        data.playIndex = 0;
        // The entry index is derived from the play with entryIndexForPlay rather than assumed to
        // equal the play index.
        data.entryIndex = data.entryIndexForPlay(0);
        data.actIndex = 0;
        data.sceneIndex = 1;
        reader[0] = Robolectric.buildActivity(ActivityScene.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityScene.class)).setup().get();
        reader[0].findViewById(R.id.ivSearchHeader).performClick();
        TestPro.settle();
        // The sheet is shown as a fragment of the reader, so the first SearchBottomSheetDialog
        // found is returned; if the click added none the test fails here.
        for (Fragment fragment : reader[0].getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchBottomSheetDialog) {
                return (SearchBottomSheetDialog) fragment;
            }
        }
        throw new AssertionError("no search sheet");
    }

    @Test
    public void lockedSheetOffersBuyButtonToSettings() {
        // Without Pro the sheet shows its no-results layout with a buy button, and the buy intent
        // goes to MenuActivity flagged with BuySearch.
        TestPro.resetSettings();
        ActivityScene[] reader = new ActivityScene[1];
        SearchBottomSheetDialog sheet = openFromReader(reader);
        assertEquals(View.VISIBLE, sheet.noResultsLayout.getVisibility());
        assertEquals(View.GONE, sheet.searchLayout.getVisibility());
        sheet.buyNowButton.performClick();
        Intent buy = shadowOf(reader[0]).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getBooleanExtra("BuySearch", false));
    }

    /**
     * Runs one search the way the keyboard does and returns only once the count line ends in
     * "found." and the loading dialog is closed, so the result list is final.
     */
    static void search(SearchBottomSheetDialog sheet, String query) {
        sheet.searchField.setText(query);
        sheet.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView number = sheet.rootView.findViewById(R.id.search_result_number);
        waitUntil(() -> number.getText().toString().endsWith("found.") && !sheet.loadingDialog.isShowing());
    }

    @Test
    public void repeatedSearchStartsWithoutTheLastOnesRows() {
        TestPro.buyPro();
        SearchBottomSheetDialog sheet = openFromReader(new ActivityScene[1]);
        // Searching must wait until the sheet's text database has opened and its loading dialog
        // has closed.
        waitUntil(() -> sheet.textDatabase != null && sheet.textDatabase.database != null
                && !sheet.loadingDialog.isShowing());
        search(sheet, "\"my love\"");
        // The same quoted phrase twice must still give exactly one row, so the first run's rows
        // are not kept; the row is SWORN with its bracketed hit widened to the whole phrase.
        search(sheet, "\"my love\"");
        assertEquals(Arrays.asList(SWORN.replace("[love]", "[my love]")), rows(sheet.resultListView));

        search(sheet, "love");
        // A second "love" search is run before the click, so the click index is taken from the
        // list as it stands after the repeat.
        search(sheet, "love");
        sheet.resultListView.performItemClick(null, rows(sheet.resultListView).indexOf(SONNET), 0);
        // The sonnet row holds the first hit on its page.
        assertEquals(0, shadowOf(sheet.getActivity()).getNextStartedActivity().getIntExtra("resultIndex", -1));
    }

    @Test
    public void searchShortQueryOpenResultAndClose() {
        TestPro.buyPro();
        ActivityScene[] reader = new ActivityScene[1];
        SearchBottomSheetDialog sheet = openFromReader(reader);
        waitUntil(() -> sheet.textDatabase != null && sheet.textDatabase.database != null
                && !sheet.loadingDialog.isShowing());

        // Two characters are rejected with a toast before any search starts.
        sheet.searchField.setText("ab");
        sheet.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Search query is too short.", ShadowToast.getTextOfLatestToast());

        sheet.searchField.setText("love");
        sheet.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView number = sheet.rootView.findViewById(R.id.search_result_number);
        waitUntil(() -> number.getText().toString().endsWith("found.") && !sheet.loadingDialog.isShowing());
        // The sonnets load with the plays, so their rows are found from the play reader too.
        List<String> rows = rows(sheet.resultListView);
        assertEquals(Arrays.asList(LOVERS, SWORN, SONNET, TWAIN, SLAIN), rows);

        // The data is read through the sheet before the click, because the click sets poemIndex on
        // it.
        ShakespeareData data = sheet.playLibrary;
        // The TWAIN row is a poem hit, so the reader starts ActivityPoemScript with the search
        // flag, and the poem index points at that title.
        sheet.resultListView.performItemClick(null, rows.indexOf(TWAIN), 0);
        Intent poem = shadowOf(reader[0]).getNextStartedActivity();
        assertEquals(ActivityPoemScript.class.getName(), poem.getComponent().getClassName());
        assertEquals("The Phoenix and the Turtle", data.poems.get(data.poemIndex).title);
        assertTrue(poem.getBooleanExtra("search", false));

        sheet.rootView.findViewById(R.id.clear_txt).performClick();
        assertEquals("", sheet.searchField.getText().toString());
        // The back control removes the sheet; settle lets the removal finish before isAdded is
        // checked.
        sheet.rootView.findViewById(R.id.tvSceneBack).performClick();
        TestPro.settle();
        assertFalse(sheet.isAdded());
    }
}
