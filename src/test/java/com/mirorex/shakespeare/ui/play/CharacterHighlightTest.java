/*
 * Tests character highlighting and the reading-settings sheet of the play scene reader under
 * Robolectric, plus the stand-alone personae and character colour screens. Each test loads the app
 * data with loadApp and opens a scene with open. It then taps through a bottom sheet and checks
 * both the stored AppSettings values and the HTML that awaitPage reads back from the scene's web
 * view. Highlight choices are stored per play as PLAY_<play>_PERSONAE_<n> for the colour and
 * PLAY_<play>_CHARACTER_<n> for on or off. The page is checked again after the sheet is closed
 * with its back view.
 */
package com.mirorex.shakespeare.ui.play;

import static com.mirorex.shakespeare.ui.play.PlayTestSupport.awaitPage;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.idle;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.loadApp;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.open;
import static com.mirorex.shakespeare.ui.play.PlayTestSupport.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.mirorex.shakespeare.ActivityCharHighlightColor;
import com.mirorex.shakespeare.ActivityPersonaeList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import app.prefs.AppConstants;
import app.prefs.AppSettings;
import model.ShakespeareData;

/** Issue 6 jobs: character highlighting and the reading-settings sheet, from the play reader. */
@RunWith(RobolectricTestRunner.class)
public class CharacterHighlightTest {
    /**
     * The third highlight colour, used both as the tag of the swatch to tap in the picker and as
     * the value expected in preferences and in the page rule.
     */
    private static final int PICKED = AppConstants.HIGHLIGHT_COLORS[2];
    private ShakespeareData data;

    @Before
    public void setUp() throws Exception {
        data = loadApp();
    }

    private <T> T sheet(ActivityScene scene, Class<T> type) {
        // Idles 1100 ms so the sheet finishes opening, then takes the first fragment in the
        // manager and casts it to the expected sheet type.
        idle(1100);
        return type.cast(scene.getSupportFragmentManager().getFragments().get(0));
    }

    /** Picks the test colour in the colour picker that just opened. */
    private static void pickColour() {
        Dialog picker = ShadowDialog.getLatestDialog();
        // Swatches are found by a tag equal to their colour int, and the tap must also close the
        // picker.
        picker.getWindow().getDecorView().findViewWithTag(PICKED).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void highlightsAPickedCharacterAfterTheSheetCloses() throws Exception {
        ActivityScene scene = open(data, 0, 0, 1, null).get();
        int play = scene.selectedPlayIndex;
        // awaitPage is given the HTML last seen (empty at first), and its result is kept so each
        // later call reads the page loaded after a change.
        String html = awaitPage(scene.mainWebView, "");
        assertEquals(View.VISIBLE, scene.findViewById(R.id.changeColor).getVisibility());
        scene.findViewById(R.id.changeColor).performClick();
        PersonaeListBottomSheetFragment sheet = sheet(scene, PersonaeListBottomSheetFragment.class);
        assertEquals(List.of("Prospero (PROSPERO)", "Miranda (MIRANDA)", "Master (MASTER)", "Boatswain (BOATSWAIN)"),
                rowTexts(sheet.personaeContainer, R.id.tvPersonaeName));
        View prospero = sheet.personaeContainer.getChildAt(0);
        prospero.findViewById(R.id.llColor).performClick();
        pickColour();
        // Picking a colour both stores it and turns highlighting on for character 0, so the row's
        // checkbox shows checked too.
        assertEquals(PICKED, AppSettings.prefs.getInt("PLAY_" + play + "_PERSONAE_0", 0));
        assertTrue(AppSettings.prefs.getBoolean("PLAY_" + play + "_CHARACTER_0", false));
        assertTrue(((CheckBox) prospero.findViewById(R.id.cbPerSel)).isChecked());
        sheet.getView().findViewById(R.id.tvSceneBack).performClick();
        html = awaitPage(scene.mainWebView, html);
        // The rule colours the text cell of every line but the first in speeches whose
        // data-characterid contains char-PRO; the colour is written as six upper-case hex digits
        // with alpha masked off, so 0xFF112233 would appear as #112233.
        String rule = ".tbody.speech[data-characterid*=\"char-PRO\"] .tr:not(:first-child) .td:nth-child(2) {\n\tbackground-color: "
                + String.format("#%06X", 0xFFFFFF & PICKED);
        assertTrue(html.contains(rule));

        scene.findViewById(R.id.changeColor).performClick();
        sheet = sheet(scene, PersonaeListBottomSheetFragment.class);
        ((CheckBox) sheet.personaeContainer.getChildAt(0).findViewById(R.id.cbPerSel)).setChecked(false);
        // Unchecking clears the character flag at once, before the sheet closes.
        assertFalse(AppSettings.prefs.getBoolean("PLAY_" + play + "_CHARACTER_0", false));
        sheet.getView().findViewById(R.id.tvSceneBack).performClick();
        html = awaitPage(scene.mainWebView, html);
        // With the flag off, the reloaded page has no Prospero line rule.
        assertFalse(html.contains("char-PRO\"] .tr"));

        scene.findViewById(R.id.changeColor).performClick();
        sheet = sheet(scene, PersonaeListBottomSheetFragment.class);
        ((CheckBox) sheet.personaeContainer.getChildAt(1).findViewById(R.id.cbPerSel)).setChecked(true);
        ((CheckBox) sheet.personaeContainer.getChildAt(3).findViewById(R.id.cbPerSel)).setChecked(true);
        // Clear all unchecks every character, including the two just checked, both in preferences
        // and in the rows.
        sheet.getView().findViewById(R.id.tvClearAll).performClick();
        for (int i = 0; i < 4; i++) {
            assertFalse(AppSettings.prefs.getBoolean("PLAY_" + play + "_CHARACTER_" + i, false));
            assertFalse(((CheckBox) sheet.personaeContainer.getChildAt(i).findViewById(R.id.cbPerSel)).isChecked());
        }
    }

    @Test
    public void aLaterPlayOpensWithTheHighlightOfEachOfItsCharacters() throws Exception {
        // Romeo and Juliet, with one character more than The Tempest, loaded after it
        Collections.reverse(data.plays);
        // After the reverse, Romeo and Juliet is first in plays, so its keys use that index;
        // character 4 exists only in this longer play.
        int play = data.plays.indexOf(data.findPlay(data.entries.get(1)));
        AppSettings.prefs.edit().putInt("PLAY_" + play + "_PERSONAE_4", PICKED)
                .putBoolean("PLAY_" + play + "_CHARACTER_4", true).apply();
        ActivityScene scene = open(data, 1, 0, 1, null).get();
        // The play opened from entry 1 must carry a char-ABR rule, so the stored highlight is read
        // with the play's own index and its fifth character.
        assertTrue(awaitPage(scene.mainWebView, "").contains("char-ABR\"] .tr"));
    }

    @Test
    public void settingsSheetChangesReloadThePage() throws Exception {
        ActivityScene scene = open(data, 0, 0, 1, null).get();
        String html = awaitPage(scene.mainWebView, "");
        // Before any change, speakers appear under their short upper-case names.
        assertTrue(html.contains("<div class=\"td speaker\">MIRANDA</div>"));
        scene.findViewById(R.id.settings).performClick();
        SettingsBottomSheetFragment sheet = sheet(scene, SettingsBottomSheetFragment.class);
        View view = sheet.getView();
        // Without pro, the line-number and glossary checkboxes are hidden and buy buttons shown in
        // their place.
        assertEquals(View.GONE, view.findViewById(R.id.checkbox_line_numbers).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnBuyNowLineNumbersSettings).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.checkbox_glossary).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnGlossarySettings).getVisibility());
        view.findViewById(R.id.checkbox_full_name).performClick();
        view.findViewById(R.id.checkbox_modern_icons).performClick();
        SeekBar size = view.findViewById(R.id.seekBar1);
        size.setProgress(10);
        // setProgress does not end a drag, so the stop-tracking callback is called by hand;
        // progress 10 gives a 22px label.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals("22px", ((TextView) view.findViewById(R.id.text_size_label)).getText().toString());
        LinearLayout schemes = view.findViewById(R.id.llSetColor);
        // Choosing the fourth colour scheme moves the tick to it from the first.
        schemes.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, schemes.getChildAt(3).findViewById(R.id.ivSetColor).getVisibility());
        assertEquals(View.INVISIBLE, schemes.getChildAt(0).findViewById(R.id.ivSetColor).getVisibility());
        // The modern-icons tap turned modern covers off.
        assertFalse(AppSettings.isModernCoversEnabled());

        view.findViewById(R.id.tvSceneBack).performClick();
        html = awaitPage(scene.mainWebView, html);
        // After the sheet closes, the reloaded page shows full speaker names, the grey theme and
        // 22px text, and the web view's default font size matches.
        assertTrue(html.contains("<div class=\"td speaker\">Miranda</div>"));
        assertTrue(html.contains("data-color-theme=grey"));
        assertTrue(html.contains("font-size:22px"));
        assertEquals(22, scene.mainWebView.getSettings().getDefaultFontSize());
    }

    @Test
    public void buyAndRestoreInTheSheetGoThroughBilling() throws Exception {
        ActivityScene scene = open(data, 0, 0, 1, null).get();
        awaitPage(scene.mainWebView, "");
        scene.findViewById(R.id.settings).performClick();
        SettingsBottomSheetFragment sheet = sheet(scene, SettingsBottomSheetFragment.class);
        // Billing must be ready before the buy and restore taps can reach it.
        assertTrue(sheet.billingReady);
        sheet.getView().findViewById(R.id.btn_buy_pro).performClick();
        idle(100);
        assertFalse(AppSettings.isPurchasedPro());
        View restore = sheet.getView().findViewById(R.id.btnRestore);
        restore.performClick();
        idle(100);
        assertFalse(AppSettings.isPurchasedPro());
        // A restore that finds no purchase leaves pro off and hides the restore button.
        assertEquals(View.GONE, restore.getVisibility());

        // With a shakes_pro record in the history, a reopened sheet gives a fresh restore button
        // that now grants pro.
        a_2.testHistory.add(new PurchaseHistoryRecord("shakes_pro"));
        sheet.getView().findViewById(R.id.tvSceneBack).performClick();
        scene.findViewById(R.id.settings).performClick();
        sheet = sheet(scene, SettingsBottomSheetFragment.class);
        sheet.getView().findViewById(R.id.btnRestore).performClick();
        idle(100);
        assertTrue(AppSettings.isPurchasedPro());
        // Once pro is restored, the buy button reads Purchased and the pro-only checkboxes are
        // enabled and store their settings.
        assertEquals("Purchased", ((TextView) sheet.getView().findViewById(R.id.btn_buy_pro)).getText().toString());
        assertTrue(sheet.getView().findViewById(R.id.checkbox_line_numbers).isEnabled());
        sheet.getView().findViewById(R.id.checkbox_line_numbers).performClick();
        sheet.getView().findViewById(R.id.checkbox_glossary).performClick();
        assertTrue(AppSettings.prefs.getBoolean("LINE_NUMBERS_ENABLED", false));
        assertTrue(AppSettings.isGlossaryEnabled());
    }

    @Test
    public void personaeListScreenStoresTheSameChoices() {
        // The personae screen reads its play from data.playIndex, so it is pointed at the play of
        // entry 0 before the screen is built.
        data.playIndex = data.plays.indexOf(data.findPlay(data.entries.get(0)));
        int play = data.playIndex;
        ActivityPersonaeList list = Robolectric.buildActivity(ActivityPersonaeList.class).setup().get();
        // This screen shows each character's description, not the short name the sheet shows.
        assertEquals("Prospero (the right Duke of Milan)",
                ((TextView) list.personaeContainer.getChildAt(0).findViewById(R.id.tvPersonaeName)).getText().toString());
        // Before any pick, character 1 has the second default highlight colour.
        assertEquals(AppConstants.HIGHLIGHT_COLORS[1], AppSettings.getPersonae(play, 1));
        list.personaeContainer.getChildAt(1).findViewById(R.id.llColor).performClick();
        pickColour();
        assertEquals(PICKED, AppSettings.getPersonae(play, 1));
        // As in the sheet, picking a colour also turns the character's highlighting on.
        assertTrue(AppSettings.isCharacterPlayed(play, 1));
        ((CheckBox) list.personaeContainer.getChildAt(2).findViewById(R.id.cbPerSel)).setChecked(true);
        assertTrue(AppSettings.isCharacterPlayed(play, 2));
        // Clear all turns off every character, including the one set by the checkbox.
        list.findViewById(R.id.tvClearAll).performClick();
        assertFalse(AppSettings.isCharacterPlayed(play, 1));
        assertFalse(AppSettings.isCharacterPlayed(play, 2));
        list.findViewById(R.id.tvSceneBack).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void characterColourScreenStoresThePickedColour() {
        ActivityCharHighlightColor screen = Robolectric.buildActivity(ActivityCharHighlightColor.class).setup().get();
        // Ten rows, the last labelled Default character color.
        assertEquals(10, screen.colorList.getChildCount());
        assertEquals("Default character color",
                ((TextView) screen.colorList.getChildAt(9).findViewById(R.id.tvCharacterName)).getText().toString());
        assertEquals(AppConstants.HIGHLIGHT_COLORS[3], AppSettings.getCharacterColor(3));
        screen.colorList.getChildAt(3).performClick();
        pickColour();
        assertEquals(PICKED, AppSettings.getCharacterColor(3));
        // Tapping the default row restores the default colours, so slot 3 goes back to
        // HIGHLIGHT_COLORS[3].
        screen.colorList.getChildAt(9).performClick();
        assertEquals(AppConstants.HIGHLIGHT_COLORS[3], AppSettings.getCharacterColor(3));
        screen.findViewById(R.id.ivSceneBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
