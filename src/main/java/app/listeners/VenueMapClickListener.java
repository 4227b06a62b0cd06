/*
 * Opens a map app at the venue's position: a click reads the venue at venueIndex from the
 * activity's appData.venues and views a geo URI built from its coordinates.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirorex.shakespeare.ActivityVenueDetails;

import model.VenueItem;

/** Opens a map at the venue. */
public final class VenueMapClickListener implements View.OnClickListener {
    public final ActivityVenueDetails activity;

    public VenueMapClickListener(ActivityVenueDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VenueItem venue = activity.appData.venues.get(activity.venueIndex);
        // For example, latitude 51.5 and longitude -0.1 give "geo:51.5,-0.1".
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + venue.latitude + "," + venue.longitude)));
    }
}
