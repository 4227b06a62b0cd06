/*
 * Opens the venue's website: a click takes the website string of the venue at venueIndex in the
 * activity's appData.venues and views it as a URI, parsed as it stands.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirorex.shakespeare.ActivityVenueDetails;

/** Opens the venue's website. */
public final class VenueWebsiteClickListener implements View.OnClickListener {
    public final ActivityVenueDetails activity;

    public VenueWebsiteClickListener(ActivityVenueDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.appData.venues.get(activity.venueIndex).website)));
    }
}
