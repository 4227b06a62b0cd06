package solmetec;

import android.view.View;
import android.widget.ImageView;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import app.prefs.AppConstants;
import app.prefs.AppSettings;

/** Marks the tapped colour scheme row (its tag is the scheme index) and stores it. */
public final class ColourSchemeClickListener implements View.OnClickListener {
    public final SettingsBottomSheetFragment fragment;

    public ColourSchemeClickListener(SettingsBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int colorIndex = Integer.parseInt(v.getTag().toString());
        for (int i = 0; i < AppConstants.BACKGROUND_COLORS.length; i++) {
            ((ImageView) fragment.colorContainer.getChildAt(i).findViewById(R.id.ivSetColor)).setVisibility(View.INVISIBLE);
        }
        ((ImageView) fragment.colorContainer.getChildAt(colorIndex).findViewById(R.id.ivSetColor)).setVisibility(View.VISIBLE);
        fragment.selectedColorIndex = colorIndex;
        // Also raises AppConstants.settingsChanged, so the reader reloads when the sheet closes.
        AppSettings.setSelectedColor(colorIndex);
    }
}
