/*
 * Compares venues for sorting by title, ignoring letter case.
 */
package model;

import java.util.Comparator;

/** Orders venues by title. */
public final class VenueComparator implements Comparator<VenueItem> {
    @Override
    public final int compare(VenueItem a, VenueItem b) {
        // A null title becomes the text "null" and sorts as that word, instead of throwing.
        return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
    }
}
