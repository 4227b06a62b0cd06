package solmetec;

import android.view.View;
import android.widget.CheckBox;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.PersonaeListBottomSheetFragment;

import app.colorpicker.ColorPickerDialog;
import app.prefs.AppSettings;

/**
 * A tap on a character's swatch (tag = persona index) opens the colour picker; the picked colour
 * is stored for that character, shown on the swatch, and the character is checked.
 */
public final class ColorSwatchClickListener implements View.OnClickListener, ColorPickerDialog.ColorPickerCallback {
    public final PersonaeListBottomSheetFragment fragment;
    public View swatch;

    public ColorSwatchClickListener(PersonaeListBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        swatch = v;
        int position = Integer.parseInt(v.getTag().toString());
        new ColorPickerDialog(fragment.getActivity(), AppSettings.getPersonae(fragment.sectionIndex, position), this).dialog.show();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onColorSelected(int color) {
        int position = Integer.parseInt(swatch.getTag().toString());
        AppSettings.setPersonae(fragment.sectionIndex, position, color);
        AppSettings.markCharacterPlayed(fragment.sectionIndex, position);
        swatch.setBackgroundColor(color);
        View row = (View) swatch.getParent();
        ((CheckBox) row.findViewById(R.id.cbPerSel)).setChecked(true);
    }
}
