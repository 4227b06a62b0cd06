package com.mirorex.shakespeare.ui.poem;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import app.listeners2.ResumeRunnableDismissListener;

/**
 * Opens the settings bottom sheet from the poem screen and marks settingsOpened on the activity
 * before showing it.
 */
public final class SettingsMenuClickListener implements View.OnClickListener {
    // reference
    public final ActivityPoemScript script;

    public SettingsMenuClickListener(final ActivityPoemScript script) {
        this.script = script;
    }

    @Override
    public final void onClick(View w) {
        Analytics.trackEvent("Bottom Menu: Settings");
        this.script.settingsOpened = true;
        final SettingsBottomSheetFragment sheet = new SettingsBottomSheetFragment();
        sheet.o0(this.script.G());
        // The dismiss listener is attached one second later on the main thread; if sheet.c0 is
        // still null then, no listener is set at all.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed((Runnable)new Runnable() {
            @Override
            public final void run() {
                if (sheet.c0 != null) {
                    sheet.c0.setOnDismissListener(new ResumeRunnableDismissListener(this, 0));
                }
            }
        }, 1000L);
    }

}
