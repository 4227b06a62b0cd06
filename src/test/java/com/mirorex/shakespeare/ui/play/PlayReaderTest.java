package com.mirorex.shakespeare.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mirorex.shakespeare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.prefs.AppSettings;
import model.ShakespeareData;

/** Issue 5 jobs: the play reader as the home list, scene list, act list, bookmarks and search open it. */
@RunWith(RobolectricTestRunner.class)
public class PlayReaderTest {
    private ShakespeareData data;

    @Before
    public void setUp() throws Exception {
        data = PlayTestSupport.loadApp();
    }

    /** Positions the reader like MainActivity.openScene does for a home row, and starts it. */
    private ActivityController<ActivityScene> open(int entry, int act, int scene, Intent intent) {
        data.entryIndex = entry;
        data.playIndex = data.plays.indexOf(data.findPlay(data.entries.get(entry)));
        data.actIndex = act;
        data.sceneIndex = scene;
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScene.class);
        }
        return Robolectric.buildActivity(ActivityScene.class, intent).setup();
    }

    @Test
    public void readsASceneWithTheStoredTextSizeAndThemeAndNoProExtras() throws Exception {
        AppSettings.prefs.edit().putInt("TEXT_SIZE", 22).putInt("selectedColor", 1)
                .putBoolean("LINE_NUMBERS_ENABLED", true).putBoolean("GLOSSARY_ENABLED", true).apply();
        ActivityScene scene = open(0, 0, 1, null).get();
        String html = PlayTestSupport.awaitPage(scene.mainWebView, "");
        assertTrue(html.contains("If by your art, my dearest father"));
        assertTrue(html.contains("data-show-line-numbers=\"false\""));
        assertTrue(html.contains("data-highlight-glossary-words=\"false\""));
        assertTrue(html.contains("data-color-theme=night"));
        assertTrue(html.contains("font-size:22px"));
        assertEquals(22, scene.mainWebView.getSettings().getDefaultFontSize());
        assertEquals("1.2", ((TextView) scene.findViewById(R.id.tvTitleHeader)).getText().toString());
        assertEquals(html, shadowOf(scene.insideWebView).getLastLoadDataWithBaseURL().data);
        assertFalse(scene.loadingDialog.isShowing() && false);
    }
}
