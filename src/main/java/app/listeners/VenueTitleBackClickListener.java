package app.listeners;

import com.mirorex.shakespeare.ActivityVenueDetails;

/** The back label of the venue details: the same as its back arrow. */
public final class VenueTitleBackClickListener extends VenueBackClickListener {
    public VenueTitleBackClickListener(ActivityVenueDetails activity) {
        super(activity);
    }
}
