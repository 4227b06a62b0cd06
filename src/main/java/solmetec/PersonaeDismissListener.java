package solmetec;

import android.view.View;

import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;

/** Closes the character highlight sheet. */
public final class PersonaeDismissListener implements View.OnClickListener {
    public final PersonaeListBottomSheetFragment fragment;

    public PersonaeDismissListener(PersonaeListBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Through the dialog, so its dismiss listener (the reader's reload) runs; the fragment's
        // own dismiss() drops that listener first.
        fragment.getDialog().dismiss();
    }
}
