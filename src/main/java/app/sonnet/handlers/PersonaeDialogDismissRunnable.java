/*
 * Posted to the main looper about a second after the personae sheet is shown. It runs once: if the
 * fragment's dialog exists by then, that dialog gets a ResumePoemDismissListener built from this
 * runnable with the argument 1. Otherwise no listener is attached and nothing retries.
 */
package app.sonnet.handlers;

import android.app.Dialog;

import app.listeners.ResumePoemDismissListener;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

public final class PersonaeDialogDismissRunnable implements Runnable {

    public final PersonaeListBottomSheetFragment fragment;
    public final ActivitySonnet sonnet;

    public PersonaeDialogDismissRunnable(ActivitySonnet sonnet, PersonaeListBottomSheetFragment fragment) {
        this.sonnet = sonnet;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            fragment.getDialog().setOnDismissListener(new ResumePoemDismissListener(this, 1));
        }
    }

}
