/*
 * Walks through the old text size screen and the colour screen it starts for a result, checking
 * what ends up in AppSettings. The colour screen stores a picked colour at once and returns its
 * index. Apply on the size screen stores the checked size along with the returned colour, while
 * Cancel stores no size.
 */
package com.mirorex.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.AppSettings;
import model.ShakespeareData;

/** Issue 4 job 6: the old text size / colour screens, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

    @Before
    public void fresh() {
        ShakespeareData.instance = null;
        TestPro.resetSettings();
    }

    @Test
    public void applyStoresSizeAndTheColourChosenOnTheColourScreen() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        RadioGroup sizes = setting.findViewById(R.id.rgTextSize);
        // After the settings reset, size button 2 is checked, which matches the default of 2 used
        // when the stored size is read later.
        assertTrue(((RadioButton) sizes.getChildAt(2)).isChecked());
        ((RadioButton) sizes.getChildAt(4)).performClick();

        setting.findViewById(R.id.btnSetColor).performClick();
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        // Set Color starts the colour screen for a result with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(ActivitySetColor.class.getName(), request.intent.getComponent().getClassName());

        ActivitySetColor colours = Robolectric.buildActivity(ActivitySetColor.class, request.intent).setup().get();
        ((ViewGroup) colours.findViewById(R.id.llSetColor)).getChildAt(3).performClick();
        // Tapping a colour row stores it at once as the selected colour.
        assertEquals(3, AppSettings.getSelectedColor());
        colours.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        Intent result = shadowOf(colours).getResultIntent();
        // Back returns RESULT_OK with the picked index under selectedIndex.
        assertEquals(3, result.getIntExtra("selectedIndex", -1));

        // Setting the colour back to 0 before the result arrives shows that receiving the result
        // and pressing Apply restore the returned colour, 3.
        AppSettings.setSelectedColor(0);
        shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, result);
        setting.findViewById(R.id.btnApply).performClick();
        // Apply stores the checked button index, 4, under selectedSize and closes the screen.
        assertEquals(4, AppSettings.prefs.getInt("selectedSize", 2));
        assertEquals(3, AppSettings.getSelectedColor());
        assertTrue(setting.isFinishing());

        // Opened again, the stored size is checked; Cancel leaves it.
        ActivitySetting again = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        RadioGroup sizesAgain = again.findViewById(R.id.rgTextSize);
        // When the screen opens again, the stored size 4 is checked.
        assertTrue(((RadioButton) sizesAgain.getChildAt(4)).isChecked());
        ((RadioButton) sizesAgain.getChildAt(0)).performClick();
        again.findViewById(R.id.btnCancel).performClick();
        // Cancel left the stored size at 4 even though button 0 was checked.
        assertEquals(4, AppSettings.prefs.getInt("selectedSize", 2));
        assertTrue(again.isFinishing());
    }
}
