/*
 * Value object holding a copied item list, a position and an expanded flag; equality and hashing
 * use only the items and the flag.
 */
package app.model.key;

import java.util.ArrayList;

public final class ExpandableList {

    public final ArrayList items;
    public final boolean isExpanded;
    public final int position;

    public ExpandableList(int position, ArrayList items) {
        // Shallow copy, so later changes to the caller's list don't reach this one; a null list
        // throws NullPointerException.
        this.items = new ArrayList(items);
        this.position = position;
        this.isExpanded = false;
    }

    /**
     * position is ignored here: two lists with equal items at different positions compare equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ExpandableList)) return false;
        ExpandableList e = (ExpandableList) o;
        return (items.equals(e.items)) &&
                (isExpanded == e.isExpanded);
    }

    public int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(isExpanded).hashCode();
    }

    public String toString() {
        return "{ " + items + " }";
    }

}
