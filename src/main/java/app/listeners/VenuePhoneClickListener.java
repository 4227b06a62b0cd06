/*
 * Opens the dialer on the venue's box-office number: a click builds a tel URI from the activity's
 * venuePhone and starts ACTION_DIAL, which fills in the number without placing the call.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirorex.shakespeare.ActivityVenueDetails;

/** Dials the venue's box office. */
public final class VenuePhoneClickListener implements View.OnClickListener {
    public final ActivityVenueDetails activity;

    public VenuePhoneClickListener(ActivityVenueDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.venuePhone)));
    }
}
