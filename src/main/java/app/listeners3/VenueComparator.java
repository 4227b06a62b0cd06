package app.listeners3;

import java.util.Comparator;

import model.VenueItem;

/** Orders venues by title. */
public final class VenueComparator implements Comparator<VenueItem> {
    @Override
    public final int compare(VenueItem a, VenueItem b) {
        return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
    }
}
