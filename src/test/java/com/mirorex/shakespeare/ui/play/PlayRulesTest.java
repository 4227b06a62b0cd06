/*
 * Checks the rules under the play reader: each scene of the first two sample plays transformed
 * through plays.xsl, stepping back from the first scene, the pro gate on edition rows of the
 * sonnet and poem lists, and folio highlights kept under the play index plus 9000 apart from the
 * modern text. Pages built by the reader are awaited and compared against the shared
 * ShakespeareData position, while the XSL check runs PageHelpers directly without any activity.
 */
package com.mirorex.shakespeare.ui.play;

import static com.mirorex.shakespeare.ui.play.PlayTestSupport.awaitPage;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.header;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.idle;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.loadApp;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.PageHelpers;
import app.prefs.AppConstants;
import app.prefs.AppSettings;
import model.Act;
import model.Play;
import model.Scene;
import model.ShakespeareData;
import model.Speech;

/** The rules the play reader rests on: the XSL pages, the edition gates, the page walk, the highlight keys. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
    private ShakespeareData data;

    @Before
    public void setUp() throws Exception {
        data = loadApp();
    }

    @Test
    public void everySceneOfTheSamplePlaysRendersItsOwnSpeeches() {
        // Placeholders fixed for every page are filled once; the per-scene ones are filled inside
        // the loop.
        String xsl = PageHelpers.readAsset(RuntimeEnvironment.getApplication(), "xsl/plays.xsl")
                .replace("{IS_FULL_VERSION}", "NO").replace("{SHOW_NAME}", "YES").replace("{SHOW_PERSONAE}", "NO")
                .replace("{DISABLE_INDENTATION}", "NO").replace("{MULTI_PROLOGUE}", "NO");
        // Only the first two entries are walked, every act and scene of each.
        for (int p = 0; p < 2; p++) {
            Play play = data.findPlay(data.entries.get(p));
            String xml = PageHelpers.readAsset(RuntimeEnvironment.getApplication(), data.entries.get(p).assetPath);
            for (Act act : play.acts) {
                for (Scene scene : act.scenes) {
                    String html = PageHelpers.transform(xsl.replace("{ACT_ID}", act.title).replace("{SCENE_ID}", scene.title)
                            .replace("{SHOW_FULL_NAME}", "{SHOW_FULL_NAME}")
                            .replace("{SHOW_EPILOGUE}", scene.title.equals("Epilogue") ? "YES" : "NO")
                            .replace("{SHOW_PROLOGUE}", scene.title.contains("Prologue") ? "YES" : "NO"), xml);
                    // Keeps the first speech that has at least one line; later matches do not
                    // overwrite it.
                    Speech first = null;
                    for (Object item : scene.items) {
                        if (item instanceof Speech && !((Speech) item).lines.isEmpty()) {
                            first = first == null ? (Speech) item : first;
                        }
                    }
                    String where = play.title + " " + act.title + " " + scene.title;
                    // Only the first word of that line is matched, so markup inside the line
                    // cannot break the check.
                    assertTrue(where, html.contains(first.lines.get(0).text.trim().split(" ")[0]));
                    assertTrue(where, html.contains("<div class=\"td speaker\">" + first.speaker + "</div>"));
                    assertTrue(where, html.contains("<script src=\"js/plays.js\" type=\"text/javascript\"></script>"));
                    assertTrue(where, html.contains("<link href=\"css/plays-settings.css\" type=\"text/css\" rel=\"stylesheet\">"));
                    // Ordinary scenes get an "Act X, ..." title while epilogue and prologue pages
                    // must not.
                    assertEquals(where, scene.title.equals("Epilogue") || scene.title.contains("Prologue"),
                            !html.contains("<div class=\"scenetitle\">" + act.title + ", "));
                }
            }
        }
    }

    @Test
    public void stepsBackFromTheFirstSceneToPersonaeAndBreakdownAndStopsThere() throws Exception {
        ActivityScene scene = open(data, 0, 0, 0, null).get();
        String html = awaitPage(scene.mainWebView, "");
        // The repeated -2 proves an extra Prev at the breakdown stays there instead of going
        // further.
        int[] expected = {-1, -2, -2};
        for (int sceneIndex : expected) {
            scene.findViewById(R.id.ivScenePrev).performClick();
            html = awaitPage(scene.mainWebView, html);
            assertEquals(sceneIndex, scene.selectedSceneIndex);
            assertEquals(sceneIndex, data.sceneIndex);
        }
        assertTrue(html.contains("Scene Breakdown"));
        assertEquals(View.INVISIBLE, scene.findViewById(R.id.ivScenePrev).getVisibility());
        assertEquals("Sc. Br.", header(scene));
    }

    @Test
    public void editionRowsOfTheSonnetAndPoemListsAreGatedByPro() {
        // Entry 3 is used as the sonnets entry.
        data.entryIndex = 3;
        Intent sonnets = new Intent(RuntimeEnvironment.getApplication(), ActivitySceneList.class)
                .putExtra("isSonnets", true).putExtra("currentTitle", "First Folio");
        ActivitySceneList list = Robolectric.buildActivity(ActivitySceneList.class, sonnets).setup().get();
        LinearLayout rows = list.findViewById(R.id.llSceneList);
        // Without pro the last edition row starts a screen with title "Q1" rather than returning a
        // result.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertEquals("Q1", shadowOf(list).getNextStartedActivity().getStringExtra("title"));
        rows.getChildAt(2).performClick();
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("selectedSonnetIndex", -1));

        Intent poems = new Intent(RuntimeEnvironment.getApplication(), ActivitySceneList.class).putExtra("isPoems", true);
        // Adding a second title before the list is built adds an edition row, shown as "O2".
        data.entries.get(3).titles.add("Second Octavo");
        ActivitySceneList poemList = Robolectric.buildActivity(ActivitySceneList.class, poems).setup().get();
        rows = poemList.findViewById(R.id.llSceneList);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Intent buy = shadowOf(poemList).getNextStartedActivity();
        assertEquals(ActivityBuyFirstFolio.class.getName(), buy.getComponent().getClassName());
        assertEquals("O2", buy.getStringExtra("title"));
        // Row 0 returns OK with isFirstFolio false, choosing the modern text.
        rows.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(poemList).getResultCode());
        assertFalse(shadowOf(poemList).getResultIntent().getBooleanExtra("isFirstFolio", true));

        TestPro.buyPro();
        ActivitySceneList proList = Robolectric.buildActivity(ActivitySceneList.class, sonnets).setup().get();
        rows = proList.findViewById(R.id.llSceneList);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        // With pro the same last row returns sonnet index 8 instead of starting a screen.
        assertEquals(8, shadowOf(proList).getResultIntent().getIntExtra("selectedSonnetIndex", -1));
    }

    @Test
    public void folioHighlightsUseThePlayIndexPlus9000InSheetAndPage() throws Exception {
        TestPro.buyPro();
        data = loadApp();
        // Act 1, scene 3 is the First Folio page.
        ActivityScene scene = open(data, 0, 1, 3, null).get();
        int play = scene.selectedPlayIndex;
        awaitPage(scene.mainWebView, "");
        for (int i = 0; i < 100 && !scene.firstFolioLoaded; i++) {
            Thread.sleep(10);
        }
        assertEquals(play, data.playIndex);
        scene.findViewById(R.id.changeColor).performClick();
        idle(1100);
        PersonaeListBottomSheetFragment sheet =
                (PersonaeListBottomSheetFragment) scene.getSupportFragmentManager().getFragments().get(0);
        // The sheet works under play + 9000, so folio colours never mix with the modern text's
        // under the plain play index.
        assertEquals(play + 9000, sheet.sectionIndex);
        View boatswain = sheet.personaeContainer.getChildAt(3);
        boatswain.findViewById(R.id.llColor).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewWithTag(AppConstants.HIGHLIGHT_COLORS[4]).performClick();
        assertTrue(AppSettings.isCharacterPlayed(play + 9000, 3));
        assertFalse(AppSettings.isCharacterPlayed(play, 3));
        sheet.getView().findViewById(R.id.tvSceneBack).performClick();
        idle(100);
        // The colour is sent as #RRGGBB from the low 24 bits, e.g. 0xFFFF0000 & 0xFFFFFF gives
        // "#FF0000".
        assertEquals("SHPersonHighlight('BOA', false, false, '" + String.format("#%06X", 0xFFFFFF & AppConstants.HIGHLIGHT_COLORS[4])
                + "', 'AAA', 'BOA', 'BOA');", shadowOf(scene.mainWebView).getLastEvaluatedJavascript());
    }
}
