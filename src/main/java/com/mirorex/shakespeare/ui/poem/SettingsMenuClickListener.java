package com.mirorex.shakespeare.ui.poem;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import app.listeners.ResumePoemDismissListener;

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
        this.script.pendingRefresh = true;
        final SettingsBottomSheetFragment sheet = new SettingsBottomSheetFragment();
        sheet.show(this.script.getSupportFragmentManager(), null);
        // The dismiss listener is attached one second later on the main thread; if the sheet's dialog is
        // still null then, no listener is set at all.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed((Runnable)new Runnable() {
            @Override
            public final void run() {
                if (sheet.getDialog() != null) {
                    sheet.getDialog().setOnDismissListener(new ResumePoemDismissListener(script, 0));
                }
            }
        }, 1000L);
    }

}
