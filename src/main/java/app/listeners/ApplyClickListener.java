package app.listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivitySetting;

import app.prefs.AppSettings;

/*
 * Stores the checked text size and the chosen colour of the old settings screen, then closes it
 * */
public final class ApplyClickListener implements View.OnClickListener {

    public final ActivitySetting setting;

    public ApplyClickListener(ActivitySetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View v) {
        ActivitySetting setting = this.setting;
        // The stored size is the index of the checked radio child, the one onCreate checks again.
        int selectedSize = setting.textSizeGroup.indexOfChild(setting.textSizeGroup.findViewById(setting.textSizeGroup.getCheckedRadioButtonId()));
        AppSettings.prefs.edit().putInt("selectedSize", selectedSize).apply();
        // textSize holds the colour index, the one the colour screen returned.
        AppSettings.setSelectedColor(setting.textSize);
        setting.finish();
    }
}
