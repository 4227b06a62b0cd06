/*
 * Receives the colour chosen in the picker for one character row. It saves the colour and marks
 * the character played in AppSettings, then repaints that row's swatch and ticks its checkbox;
 * cancelling does nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.mirorex.shakespeare.ActivityPersonaeList;
import com.mirorex.shakespeare.R;

import app.colorpicker.ColorPickerDialog;
import app.prefs.AppSettings;

public final class PersonaeColorPickCallback implements ColorPickerDialog.ColorPickerCallback {

    @NonNull
    public final ActivityPersonaeList list;
    /**
     * Serves both as the child index in personaeContainer and as the character index in
     * AppSettings, so rows and characters must be in the same order.
     */
    public final int position;

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onColorSelected(int color) {
        ActivityPersonaeList list = this.list;
        AppSettings.setPersonae(list.playIndex, position, color);
        AppSettings.markCharacterPlayed(list.playIndex, position);
        View itemView = list.personaeContainer.getChildAt(position);
        View colorContainer = itemView.findViewById(R.id.llColor);
        // The colour is read back through getPersonae instead of using the argument, so the swatch
        // shows what AppSettings reports after the save.
        colorContainer.setBackgroundColor(AppSettings
                .getPersonae(list.playIndex, position));
        ((CheckBox) itemView.findViewById(R.id.cbPerSel)).setChecked(true);
    }

    public PersonaeColorPickCallback(@NonNull ActivityPersonaeList list, int position) {
        this.list = list;
        this.position = position;
    }

}
