package app.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.prefs.AppConstants;

/**
 * A small colour picker: one swatch per highlight colour in a row. A tap on a swatch hands its
 * colour to the callback and closes; Cancel reports onCancel. The current colour is framed.
 */
public final class ColorPickerDialog {

    public interface ColorPickerCallback {
        void onCancel();

        void onColorSelected(int color);
    }

    public final AlertDialog dialog;

    public ColorPickerDialog(Context context, int color, final ColorPickerCallback callback) {
        LinearLayout swatches = new LinearLayout(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (final int swatchColor : AppConstants.HIGHLIGHT_COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setTag(swatchColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1f);
            int margin = swatchColor == color ? 0 : size / 10;
            params.setMargins(margin, margin, margin, margin);
            swatches.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                callback.onColorSelected(swatchColor);
                ColorPickerDialog.this.dialog.dismiss();
            });
        }
        dialog = new AlertDialog.Builder(context)
                .setView(swatches)
                .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel())
                .create();
    }
}
