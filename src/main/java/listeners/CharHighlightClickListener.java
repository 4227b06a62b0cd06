/*
 * Opens a colour picker that starts from the colour stored for the row's index. Choosing a colour
 * saves it and repaints the row's llColor view; cancelling changes nothing.
 */
package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityCharHighlightColor;
import com.mirorex.shakespeare.R;

import app.colorpicker.ColorPickerDialog;
import app.prefs.AppSettings;

/** A character colour row (tag = its index): pick a colour and store it as CHAR_COLOR_<index>. */
public final class CharHighlightClickListener implements View.OnClickListener {
    public final ActivityCharHighlightColor activity;

    public CharHighlightClickListener(ActivityCharHighlightColor activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View row) {
        // The tag must hold an integer string, otherwise parseInt throws NumberFormatException.
        final int index = Integer.parseInt(row.getTag().toString());
        new ColorPickerDialog(activity, AppSettings.getCharacterColor(index), new ColorPickerDialog.ColorPickerCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onColorSelected(int color) {
                // apply writes in the background, so the row is repainted without waiting for the
                // write.
                AppSettings.prefs.edit().putInt("CHAR_COLOR_" + index, color).apply();
                // row is final so the callback can still reach it when the colour is chosen later.
                row.findViewById(R.id.llColor).setBackgroundColor(color);
            }
        }).dialog.show();
    }
}
