/*
 * Opens an email composer addressed to the venue: a click builds a mailto URI from the details
 * activity's venueEmail and starts an ACTION_SENDTO intent from that activity.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirorex.shakespeare.ActivityVenueDetails;

/** Writes an email to the venue. */
public final class VenueEmailClickListener implements View.OnClickListener {
    public final ActivityVenueDetails activity;

    public VenueEmailClickListener(ActivityVenueDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.venueEmail)));
    }
}
