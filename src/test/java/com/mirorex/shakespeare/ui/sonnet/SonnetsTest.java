package com.mirorex.shakespeare.ui.sonnet;

import static com.mirorex.shakespeare.ui.ReaderTests.fromHome;
import static com.mirorex.shakespeare.ui.ReaderTests.html;
import static com.mirorex.shakespeare.ui.ReaderTests.nextStarted;
import static com.mirorex.shakespeare.ui.ReaderTests.pageLoaded;
import static com.mirorex.shakespeare.ui.ReaderTests.pass;
import static com.mirorex.shakespeare.ui.ReaderTests.tallPage;
import static com.mirorex.shakespeare.ui.ReaderTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.ActivitySceneList;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.ReaderTests;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.bottomsheets.search.SearchBottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.AppSettings;
import model.ShakespeareData;

/** Issue 7: the sonnet reader (home screen "154 Sonnets" row) and the sonnet list. */
@RunWith(RobolectricTestRunner.class)
public class SonnetsTest {

    @Before
    public void fresh() {
        ReaderTests.reset();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The reader as the home row opens it, with its first page rendered. */
    static ActivitySonnet openFromHome() {
        Intent intent = fromHome(3);
        assertEquals(ActivitySonnet.class.getName(), intent.getComponent().getClassName());
        ActivitySonnet sonnet = start(ActivitySonnet.class, intent);
        html(sonnet.mainWebView);
        return sonnet;
    }

    /** Clicks the control and waits for the page it loads. */
    static String reload(ActivitySonnet sonnet, View control) {
        String before = html(sonnet.mainWebView);
        control.performClick();
        ReaderTests.waitUntil(() -> shadowOf(sonnet.mainWebView).getLastLoadDataWithBaseURL().data != before);
        return html(sonnet.mainWebView);
    }

    @Test
    public void pageShowsItsSonnetsWithCoupletsTextSizeAndTheme() {
        AppSettings.prefs.edit().putInt("TEXT_SIZE", 20).putInt("selectedColor", 1)
                .putBoolean("LINE_NUMBERS_ENABLED", true).putBoolean("GLOSSARY_ENABLED", true).apply();
        ActivitySonnet sonnet = openFromHome();
        String page = html(sonnet.mainWebView);
        assertTrue(page.startsWith("<!doctype html>"));
        assertTrue(page.contains("id=\"dv_sonnet_1\"") && page.contains("id=\"dv_sonnet_3\""));
        assertTrue(page.contains("To eat the world's due, by the grave and thee."));
        assertTrue(page.contains("<style>body{font-size:20px;}</style>"));
        assertTrue(page.contains("data-color-theme=night"));
        // Line numbers and glossary words need Pro as well as their setting.
        assertTrue(page.contains("data-show-line-numbers=\"false\""));
        assertTrue(page.contains("data-highlight-glossary-words=\"false\""));
        assertEquals(page, html(sonnet.insideWebView));
        assertEquals(20, sonnet.mainWebView.getSettings().getDefaultFontSize());
        assertEquals("Sonnets 1-20", text(sonnet, R.id.tvTitleHeader));
        assertTrue(sonnet.loadingDialog.isShowing());
        pageLoaded(sonnet.mainWebView);
        assertFalse(sonnet.loadingDialog.isShowing());
    }

    @Test
    public void nextAndPreviousPagesAndTheirLabels() {
        ActivitySonnet sonnet = openFromHome();
        assertEquals(View.INVISIBLE, sonnet.findViewById(R.id.tvScenePrev).getVisibility());
        assertEquals("21-40", text(sonnet, R.id.tvSceneNext));

        String page = reload(sonnet, sonnet.findViewById(R.id.tvSceneNext));
        assertFalse(page.contains("dv_sonnet_1\""));
        assertEquals("Sonnets 21-40", text(sonnet, R.id.tvTitleHeader));
        assertEquals("1-20", text(sonnet, R.id.tvScenePrev));
        assertEquals("41-60", text(sonnet, R.id.tvSceneNext));
        assertEquals(1, AppSettings.prefs.getInt("sonnet_page", -2));

        page = reload(sonnet, sonnet.findViewById(R.id.ivScenePrev));
        assertTrue(page.contains("dv_sonnet_1\""));
        assertEquals("Sonnets 1-20", text(sonnet, R.id.tvTitleHeader));
    }

    @Test
    public void headerTitleOpensThePagePicker() {
        ActivitySonnet sonnet = openFromHome();
        sonnet.findViewById(R.id.tvTitleHeader).performClick();
        ShadowActivity.IntentForResult started = shadowOf(sonnet).getNextStartedActivityForResult();
        assertEquals(585, started.requestCode);
        Intent toPicker = started.intent;
        assertTrue(toPicker.getBooleanExtra("isSonnets", false));
        ActivitySceneList picker = start(ActivitySceneList.class, toPicker);
        LinearLayout rows = picker.findViewById(R.id.llSceneList);
        rows.getChildAt(2).performClick();
        assertTrue(picker.isFinishing());

        String before = html(sonnet.mainWebView);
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
        assertEquals(9, list.listContainer.getChildCount());
        assertEquals("Sonnets 21-40", ((TextView) list.listContainer.getChildAt(1).findViewById(R.id.tvActName)).getText());
        assertEquals("First Quarto", ((TextView) list.listContainer.getChildAt(8).findViewById(R.id.tvActName)).getText());

        // The sonnets are not loaded yet: the row loads them, then opens the reader at its page.
        assertTrue(ShakespeareData.getInstance(list).sonnets.isEmpty());
        list.listContainer.getChildAt(1).performClick();
        ActivitySonnet sonnet = start(ActivitySonnet.class, nextStarted(list));
        html(sonnet.mainWebView);
        assertEquals("Sonnets 21-40", text(sonnet, R.id.tvTitleHeader));

        ActivitySonnetList again = start(ActivitySonnetList.class, intent);
        assertEquals("Last Viewed Page", ((TextView) again.listContainer.getChildAt(0).findViewById(R.id.tvActName)).getText());
        again.listContainer.getChildAt(9).performClick();
        Intent buy = nextStarted(again);
        assertEquals(ActivityBuyFirstFolio.class.getName(), buy.getComponent().getClassName());
        assertEquals("Q1", buy.getStringExtra("title"));
    }

    @Test
    public void scrollAndPageAreRememberedAndRestored() {
        ActivityController<ActivitySonnet> controller = Robolectric.buildActivity(ActivitySonnet.class, fromHome(3)).setup();
        ActivitySonnet sonnet = controller.get();
        html(sonnet.mainWebView);
        tallPage(sonnet.mainWebView);
        sonnet.contentScroll.scrollTo(0, 250);
        controller.pause();
        assertEquals(0, AppSettings.prefs.getInt("sonnet_page", -2));
        assertEquals(250, AppSettings.prefs.getInt("sonnet_page_0", -1));

        ActivitySonnet back = openFromHome();
        tallPage(back.mainWebView);
        pageLoaded(back.mainWebView);
        ReaderTests.waitUntil(() -> back.contentScroll.getScrollY() == 250);
    }

    @Test
    public void searchAndSettingsSheetsOpenAndChangedSettingsReload() {
        ActivitySonnet sonnet = openFromHome();
        sonnet.findViewById(R.id.ivSearchHeader).performClick();
        pass(100);
        assertTrue(shown(sonnet, SearchBottomSheetDialog.class) != null);

        sonnet.findViewById(R.id.settings).performClick();
        pass(1100);
        SettingsBottomSheetFragment sheet = (SettingsBottomSheetFragment) shown(sonnet, SettingsBottomSheetFragment.class);
        assertNotNull(sheet);
        AppSettings.setSelectedColor(2);
        String before = html(sonnet.mainWebView);
        sheet.getDialog().dismiss();
        ReaderTests.waitUntil(() -> shadowOf(sonnet.mainWebView).getLastLoadDataWithBaseURL().data != before);
        assertTrue(html(sonnet.mainWebView).contains("data-color-theme=readable"));
    }

    static Fragment shown(ActivitySonnet sonnet, Class<?> type) {
        for (Fragment f : sonnet.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }
}
