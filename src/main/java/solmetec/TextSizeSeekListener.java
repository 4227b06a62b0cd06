/*
 * Maps the seek bar position to a text size by adding 12, and shows that size in the label on
 * every move. The last size is written to TEXT_SIZE only when the finger lifts, and
 * settingsChanged is raised then.
 */
package solmetec;

import android.widget.SeekBar;
import android.widget.TextView;

import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import app.prefs.AppConstants;
import app.prefs.AppSettings;

/** Shows the text size while sliding (position 0 is 12px) and stores it when the touch ends. */
public final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public int progress;
    public final SettingsBottomSheetFragment fragment;
    public final TextView label;

    public TextSizeSeekListener(SettingsBottomSheetFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The field keeps the latest size for onStopTrackingTouch; position 6 gives 18, shown as
        // "18px (Default)".
        this.progress = progress + 12;
        this.label.setText(this.progress + ((this.progress == 18) ? "px (Default)" : "px"));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AppConstants.settingsChanged = true;
        AppSettings.prefs.edit().putInt("TEXT_SIZE", progress).apply();
    }
}
