/*
 * For each row in the sheet's personae container, unchecks the row's box, clears that persona's
 * played mark in settings and zeroes the persona's colour in the group.
 */
package solmetec;

import android.view.View;
import android.widget.CheckBox;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;

import app.prefs.AppSettings;

/** "Clear all": unchecks every listed character; rows carry their persona index as tag. */
public final class ClearSelectionListener implements View.OnClickListener {
    public final PersonaeListBottomSheetFragment fragment;

    public ClearSelectionListener(PersonaeListBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Walks every child of the container, so each child must be a persona row carrying a
        // CheckBox with id cbPerSel.
        for (int i = 0; i < fragment.personaeContainer.getChildCount(); i++) {
            View itemView = fragment.personaeContainer.getChildAt(i);
            // The tag must parse as an int that indexes personaeGroup.personae; a missing tag or a
            // non-number throws.
            int tag = Integer.parseInt(itemView.getTag().toString());
            ((CheckBox) itemView.findViewById(R.id.cbPerSel)).setChecked(false);
            AppSettings.clearCharacterPlayed(fragment.sectionIndex, tag);
            // Resetting the in-memory colour to 0 matches what HighlightCheckListener does when a
            // box is unchecked.
            fragment.personaeGroup.personae.get(tag).color = 0;
        }
    }
}
