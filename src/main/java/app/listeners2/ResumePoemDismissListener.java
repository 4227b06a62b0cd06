package app.listeners2;

import android.content.DialogInterface;

import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.tale.ActivityTales;

import app.sonnet.handlers.PersonaeDialogDismissRunnable;

public final class ResumePoemDismissListener implements DialogInterface.OnDismissListener {
    public final int mode; // selects which screen is resumed on dismiss
    public final Object target;

    public ResumePoemDismissListener(Object target, int i) {
        super();
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                ((ActivityPoemScript) this.target).onResume();
                return;
            }
            case 1: {
                ((PersonaeDialogDismissRunnable)this.target)
                        .sonnet.onResume();
                return;
            }
            default: {
                ((ActivityTales) this.target).onResume();
            }
        }
    }
}
