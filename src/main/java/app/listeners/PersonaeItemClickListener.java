/*
 * Opens a colour picker for the tapped character row, preselected with that character's stored
 * colour. The chosen colour is handled by a PersonaeColorPickCallback bound to the same index.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityPersonaeList;

import app.colorpicker.ColorPickerDialog;
import app.prefs.AppSettings;

public final class PersonaeItemClickListener implements View.OnClickListener {

    @NonNull
    public final ActivityPersonaeList list;

    public PersonaeItemClickListener(@NonNull ActivityPersonaeList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        // The row index comes from the clicked view's tag, which must parse as an integer or the
        // click throws.
        int personaeIndex = Integer.parseInt(v
                .getTag().toString());
        ActivityPersonaeList list = this.list;
        int currentColor = AppSettings
                .getPersonae(list.playIndex, personaeIndex);
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(list, currentColor
                , new PersonaeColorPickCallback(list, personaeIndex));
        colorPickerDialog.dialog.show();
    }

}
