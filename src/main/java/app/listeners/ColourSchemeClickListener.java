/*
 * Handles a tap on a colour swatch of the settings menu. The swatch's tag gives its index, the
 * check mark moves to that swatch, and the index is reported to both analytics services and stored
 * as the selected colour.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;

import app.prefs.AppConstants;
import app.prefs.AppSettings;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

public final class ColourSchemeClickListener implements View.OnClickListener {

    public final MenuActivity activity;

    public ColourSchemeClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Log.v("SHAKESV", "COLOR INDEX : " + v.getTag().toString());
        // The tag must hold a decimal integer, or this throws NumberFormatException; the value
        // also indexes colorContainer below.
        int colorIndex = Integer.parseInt(v.getTag().toString());

        MenuActivity ma = this.activity;

        Log.v("SHAKESV", "SELECTED COLOR - COLOR INDEX : " + colorIndex);
        // Clears the mark from the first BACKGROUND_COLORS.length swatches, so the container needs
        // at least that many children.
        for (int i = 0; i < AppConstants.BACKGROUND_COLORS.length; i++) {
            ((ImageView) ma.colorContainer.getChildAt(i).findViewById(R.id.ivSetColor)).setVisibility(View.INVISIBLE);
        }

        ((ImageView) ma.colorContainer.getChildAt(colorIndex).findViewById(R.id.ivSetColor)).setVisibility(View.VISIBLE);
        ma.selectedColorIndex = colorIndex;
        // The event label is 1-based, so index 0 is sent as "1".
        AnalyticsTracker.getInstance(ma).send(AnalyticsEventBuilder.createEvent("Settings", "ColourScheme", "" + (colorIndex + 1)).build());
        Analytics.trackEvent("Settings", AnalyticsEventBuilder.createEvent("Settings", "ColourScheme", "" + (colorIndex + 1)).build());
        AppSettings.getInstance(ma.getApplicationContext()).getClass();
        int selectedColor = ma.selectedColorIndex;
        AppSettings.setSelectedColor(selectedColor);
    }
}
