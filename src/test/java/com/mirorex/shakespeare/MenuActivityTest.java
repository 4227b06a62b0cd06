/*
 * Drives the Settings screen under Robolectric. Each test clears the cached data instance, the
 * static billing lists on a_2 and the stored settings, then opens the home screen, clicks its
 * header settings icon and builds the activity that click started. The static helpers openSettings
 * and follow are also used by the other test classes to step from one screen to the next. Tests
 * click views and check what lands in AppSettings. The a_2 lists decide what billing reports, so
 * they have to be filled before the step that queries them.
 */
package com.mirorex.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.mirorex.shakespeare.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppSettings;
import model.ShakespeareData;

/** Issue 4 jobs 1-3: the Settings screen, opened from the home header's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void fresh() {
        // Dropping the cached instance makes the next screen load the data afresh, so changes made
        // in one test cannot carry into the next.
        ShakespeareData.instance = null;
        // Both lists are static and shared by every test in the run. A leftover entry would make
        // the automatic restore check find a purchase.
        a_2.testHistory.clear();
        a_2.testPurchases.clear();
        TestPro.resetSettings();
    }

    @After
    public void clearHooks() {
        // Only the history is cleared here, because the next test's setup clears both lists
        // anyway.
        a_2.testHistory.clear();
    }

    /** Home screen, settings icon of the header, then the screen it starts. */
    static MenuActivity openSettings() {
        // setup() runs create, start and resume, so the header exists before the click. settle
        // then lets the queued loading finish.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestPro.settle();
        home.findViewById(R.id.ivSettingsHeader).performClick();
        return follow(home, MenuActivity.class);
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Each call returns and removes the oldest intent the screen started, so a second call
        // sees the next one. If nothing was started the result is null, and the next line throws a
        // NullPointerException instead of failing an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent that was started, so any extras the caller set
        // reach it.
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        TestPro.settle();
        return started;
    }

    @Test
    public void unpaidSettingsAreStored() {
        MenuActivity menu = openSettings();
        // The automatic restore check after billing setup says nothing when nothing was bought.
        assertNull(ShadowToast.getLatestToast());
        // Without Pro the two Pro toggles are replaced by their Buy buttons.
        assertEquals(View.GONE, menu.findViewById(R.id.checkbox_line_numbers).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnBuyNowLineNumbersSettings).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.checkbox_glossary).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnGlossarySettings).getVisibility());

        ((CheckBox) menu.findViewById(R.id.checkbox_full_name)).performClick();
        // One click turns full name on and turns modern icons off, so the first starts off and the
        // second starts on.
        assertTrue(AppSettings.isFullNameEnabled());
        ((CheckBox) menu.findViewById(R.id.checkbox_modern_icons)).performClick();
        assertFalse(AppSettings.isModernCoversEnabled());

        TextView label = menu.findViewById(R.id.text_size_label);
        SeekBar seekBar = menu.findViewById(R.id.seekBar1);
        assertEquals("18px (Default)", label.getText().toString());
        assertEquals(16, seekBar.getMax());
        seekBar.setProgress(16);
        // setProgress alone stores nothing. The label and the saved size change only through the
        // touch-stop callback, which is called here by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The top of the bar, progress 16, gives 28, shown without the default marker and stored
        // as the same number.
        assertEquals("28px", label.getText().toString());
        assertEquals(28, AppSettings.getTextSize());

        ViewGroup colours = menu.findViewById(R.id.llSetColor);
        // There are four colour rows, and the tick on row 0 marks the starting selection.
        assertEquals(4, colours.getChildCount());
        assertEquals(View.VISIBLE, colours.getChildAt(0).findViewById(R.id.ivSetColor).getVisibility());
        // Clicking row 2 stores index 2 and moves the tick. The old tick becomes INVISIBLE, not
        // GONE, so that row keeps its space.
        colours.getChildAt(2).performClick();
        assertEquals(2, AppSettings.getSelectedColor());
        assertEquals(View.VISIBLE, colours.getChildAt(2).findViewById(R.id.ivSetColor).getVisibility());
        assertEquals(View.INVISIBLE, colours.getChildAt(0).findViewById(R.id.ivSetColor).getVisibility());
        assertTrue(menu.isNested);
    }

    @Test
    public void proTogglesAreStored() {
        // Pro is granted before the screen opens, so the screen reads it while it is being
        // created.
        TestPro.buyPro();
        MenuActivity menu = openSettings();
        CheckBox lines = menu.findViewById(R.id.checkbox_line_numbers);
        CheckBox glossary = menu.findViewById(R.id.checkbox_glossary);
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnBuyNowLineNumbersSettings).getVisibility());
        lines.performClick();
        glossary.performClick();
        assertTrue(AppSettings.isLineNumbersEnabled());
        assertTrue(AppSettings.isGlossaryEnabled());
        assertEquals(menu.getString(R.string.purchased), ((TextView) menu.findViewById(R.id.btn_buy_pro)).getText().toString());
    }

    @Test
    public void buyProWithUnpaidBillingLeavesProOff() {
        MenuActivity menu = openSettings();
        menu.findViewById(R.id.btn_buy_pro).performClick();
        TestPro.settle();
        // The purchase list is empty, so the purchase flow started by the click grants nothing.
        assertFalse(AppSettings.isPurchasedPro());
        // A failed purchase reaches onPurchaseCompleted(null): it must not grant Pro.
        menu.purchaseListener.onQueryPurchasesResponse(new BillingResult(6, "error"), null);
        TestPro.settle();
        assertFalse(AppSettings.isPurchasedPro());
        // The restore button stays visible, so the user can still try again.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnRestore).getVisibility());
    }

    @Test
    public void restoreButton() {
        MenuActivity menu = openSettings();
        // This clears the toast left by the automatic check at setup, so the assertion below sees
        // only the toast from the click.
        ShadowToast.reset();
        menu.findViewById(R.id.btnRestore).performClick();
        TestPro.settle();
        // A restore that finds nothing hides the button and shows the message below.
        assertEquals(View.GONE, menu.findViewById(R.id.btnRestore).getVisibility());
        assertEquals("Nothing to restore. Please try again later if you have missing purchases", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isPurchasedPro());

        // Opened again; the store now holds an earlier Pro purchase.
        menu = openSettings();
        // The record is added after the screen has settled. The automatic check at setup has
        // therefore already run on an empty history, and only the button click sees the record.
        a_2.testHistory.add(new PurchaseHistoryRecord("shakes_pro"));
        menu.findViewById(R.id.btnRestore).performClick();
        TestPro.settle();
        assertTrue(AppSettings.isPurchasedPro());
        // A successful restore starts the Settings screen again, and the new instance shows the
        // purchased label.
        MenuActivity again = follow(menu, MenuActivity.class);
        assertEquals(again.getString(R.string.purchased), ((TextView) again.findViewById(R.id.btn_buy_pro)).getText().toString());
    }
}
