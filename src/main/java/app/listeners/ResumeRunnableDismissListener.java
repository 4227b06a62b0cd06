package app.listeners;

import android.content.DialogInterface;

import app.sonnet.handlers.SettingsDialogDismissRunnable;

public final class ResumeRunnableDismissListener implements DialogInterface.OnDismissListener {
    public final int mode; // selects which screen is resumed on dismiss
    public final Runnable runnable;

    public ResumeRunnableDismissListener(Runnable runnable, int i) {
        super();
        this.mode = i;
        this.runnable = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            default: {
                // hands the dismiss on to the sheet, whose own listener this one replaces
                ((SettingsDialogDismissRunnable) this.runnable).fragment.onDismiss(dialogInterface);
                ((SettingsDialogDismissRunnable)this.runnable)
                        .sonnet.onResume();
                return;
            }
        }
    }
}
