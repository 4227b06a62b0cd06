package app.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
                closeSheet((ActivityPoemScript) this.target, dialogInterface);
                ((ActivityPoemScript) this.target).onResume();
                return;
            }
            case 1: {
                ((PersonaeDialogDismissRunnable) this.target).fragment.onDismiss(dialogInterface);
                ((PersonaeDialogDismissRunnable)this.target)
                        .sonnet.onResume();
                return;
            }
            default: {
                closeSheet((ActivityTales) this.target, dialogInterface);
                ((ActivityTales) this.target).onResume();
            }
        }
    }

    /**
     * This listener replaces the sheet's own one, so it hands the dismiss on to the sheet, which
     * then leaves the screen (else it would show again when the screen restarts).
     */
    private static void closeSheet(FragmentActivity screen, DialogInterface dialog) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                ((DialogFragment) fragment).onDismiss(dialog);
            }
        }
    }
}
