package app.listeners;

import com.mirorex.shakespeare.ActivityVenueList;

/** The back arrow of the venue list: the same as its back label. */
public final class VenueListImageBackClickListener extends VenueListBackClickListener {
    public VenueListImageBackClickListener(ActivityVenueList activity) {
        super(activity);
    }
}
