package solmetec;

import android.widget.CompoundButton;

import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;

import app.prefs.AppSettings;

/**
 * Turns a character's highlight on or off (the box's tag is the persona index). Off also clears
 * the persona's colour, since the scene only ever copies colours in.
 */
public final class HighlightCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PersonaeListBottomSheetFragment fragment;

    public HighlightCheckListener(PersonaeListBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int tag = Integer.parseInt(button.getTag().toString());
        if (isChecked) {
            AppSettings.markCharacterPlayed(fragment.sectionIndex, tag);
        } else {
            AppSettings.clearCharacterPlayed(fragment.sectionIndex, tag);
            fragment.personaeGroup.personae.get(tag).color = 0;
        }
    }
}
