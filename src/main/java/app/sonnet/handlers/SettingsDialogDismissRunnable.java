/*
 * Posted to the main looper about a second after the settings sheet is shown. It runs once: if the
 * fragment's dialog exists by then, that dialog gets a ResumeRunnableDismissListener built from
 * this runnable with the argument 1. Otherwise no listener is attached and nothing retries.
 */
package app.sonnet.handlers;

import android.app.Dialog;

import app.listeners.ResumeRunnableDismissListener;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

public final class SettingsDialogDismissRunnable implements Runnable {

    public final SettingsBottomSheetFragment fragment;
    public final ActivitySonnet sonnet;

    public SettingsDialogDismissRunnable(ActivitySonnet sonnet, SettingsBottomSheetFragment fragment) {
        this.sonnet = sonnet;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            fragment.getDialog().setOnDismissListener(new ResumeRunnableDismissListener(this, 1));
        }
    }

}
