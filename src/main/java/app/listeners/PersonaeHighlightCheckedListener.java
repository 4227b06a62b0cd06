/*
 * Reacts to a character row's checkbox being toggled, using the row position parsed from the
 * button's tag. Unchecking clears the played flag in AppSettings, resets the in-memory character
 * colour to 0, sends a "removed" highlight event to both analytics trackers and logs the flag.
 * Checking sends an "enabled" event to both trackers and marks the character played.
 */
package app.listeners;

import android.util.Log;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivityPersonaeList;

import java.util.Map;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;
import app.prefs.AppSettings;

public final class PersonaeHighlightCheckedListener implements CompoundButton.OnCheckedChangeListener {

    @NonNull
    public final ActivityPersonaeList list;

    public PersonaeHighlightCheckedListener(@NonNull ActivityPersonaeList list) {
        this.list = list;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The tag must hold a decimal integer: tag "3" gives index 3 for both AppSettings and
        // personae, a null tag throws NullPointerException, and a non-numeric tag throws
        // NumberFormatException.
        int tag = Integer.parseInt(button
                .getTag().toString());
        if (!isChecked) {
            ActivityPersonaeList list = this.list;
            AppSettings.clearCharacterPlayed(list.playIndex, tag);
            // Only this branch touches currentPlay; checking the box again leaves the in-memory
            // colour at 0.
            list.currentPlay
                    .personae.get(tag)
                    .color = 0;
            String event = "removed";
            Map<String, String> evt = AnalyticsEventBuilder
                    .createEvent("Higlight", event, "removed")
                    .build();
            AnalyticsTracker.getInstance(list).send(evt);
            // A fresh map is built for the second tracker instead of reusing the first one.
            evt = AnalyticsEventBuilder
                    .createEvent("Higlight", event, "removed")
                    .build();
            Analytics.trackEvent("Higlight", evt);
            // Logs the flag as read back after clearing, showing what AppSettings now reports for
            // this index.
            Log.v("SHAKESV", "REMOVE : " + tag + " : " + AppSettings
                    .isCharacterPlayed(list.playIndex, tag));
        } else {
            Map<String, String> evt = AnalyticsEventBuilder
                    .createEvent("Higlight", "enabled", "enabled")
                    .build();
            AnalyticsTracker.getInstance(this.list).send(evt);
            evt = AnalyticsEventBuilder
                    .createEvent("Higlight", "enabled", "enabled")
                    .build();
            Analytics.trackEvent("Higlight", evt);
            ActivityPersonaeList list = this.list;
            // Marking happens after both analytics sends, in the reverse order of the uncheck
            // branch.
            AppSettings.markCharacterPlayed(list.playIndex, tag);
        }
    }

}
