/*
 * Immutable composite key of a start bound, an end bound and a level, with null-safe equality and
 * hashing so it can serve as a map key.
 */
package app.model.key;

import range.RangeBound;
import range.RangeLevel;

public final class RangeKey {

    public final RangeBound start;
    public final RangeBound end;
    public final RangeLevel level;

    public RangeKey(RangeBound start, RangeBound end, RangeLevel level) {
        this.start = start;
        this.end = end;
        this.level = level;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RangeKey)) return false;
        RangeKey e = (RangeKey) o;
        return (start == null ? e.start == null : start.equals(e.start)) &&
                (end == null ? e.end == null : end.equals(e.end)) &&
                (level == null ? e.level == null : level.equals(e.level));
    }

    public int hashCode() {
        // Null fields hash to 0; XOR gives keys with start and end swapped the same hash, which
        // equals still tells apart.
        return (start == null ? 0 : start.hashCode()) ^
                (end == null ? 0 : end.hashCode()) ^
                (level == null ? 0 : level.hashCode());
    }

    public String toString() {
        // Prints as "[ start , end : value ]", showing the level's value field or the text null.
        return new StringBuilder("[ ")
                .append(start)
                .append(" , ")
                .append(end)
                .append(" : ")
                .append((level == null) ? "null" : level.value)
                .append(" ]").toString();
    }
}
