/*
 * Writes each AppConstants.HIGHLIGHT_COLORS entry to the CHAR_COLOR_<i> key and repaints the i-th
 * row of activity.colorList to match.
 */
package listeners;

import android.view.View;

import com.mirorex.shakespeare.ActivityCharHighlightColor;
import com.mirorex.shakespeare.R;

import app.prefs.AppConstants;
import app.prefs.AppSettings;

/** The "Default character color" row: puts every character colour back to its default. */
public final class DefaultCharColorClickListener implements View.OnClickListener {
    public final ActivityCharHighlightColor activity;

    public DefaultCharColorClickListener(ActivityCharHighlightColor activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        for (int i = 0; i < AppConstants.HIGHLIGHT_COLORS.length; i++) {
            AppSettings.prefs.edit().putInt("CHAR_COLOR_" + i, AppConstants.HIGHLIGHT_COLORS[i]).apply();
            // colorList must have at least as many children as HIGHLIGHT_COLORS, in the same
            // order. getChildAt returns null past its end.
            activity.colorList.getChildAt(i).findViewById(R.id.llColor).setBackgroundColor(AppConstants.HIGHLIGHT_COLORS[i]);
        }
    }
}
