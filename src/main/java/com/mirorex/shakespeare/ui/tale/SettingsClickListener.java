package com.mirorex.shakespeare.ui.tale;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.listeners.ResumePoemDismissListener;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

/**
 * Opens the settings sheet over a tale screen and attaches a dismiss listener one second later.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final ActivityTales tales;

    public SettingsClickListener(ActivityTales tales) {
        this.tales = tales;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackEvent("Bottom Menu: Settings");
        SettingsBottomSheetFragment settingsSheet = new SettingsBottomSheetFragment();
        settingsSheet.show(tales.getSupportFragmentManager(), null);
        Handler handler = new Handler(Looper.getMainLooper());
        // The sheet's dialog only exists once it is shown, so the dismiss listener is attached later
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog is still null after the 1000 ms delay, no dismiss listener is
                // attached and nothing retries.
                if (settingsSheet.getDialog() != null) {
                    settingsSheet.getDialog().setOnDismissListener(new ResumePoemDismissListener(tales, 2));
                }
            }
        }, 1000);
    }
}
