package range;

/**
 * One end of a range (start or end of app.model.key.RangeKey).
 */
public final class RangeBound {

    public final int position;

    public RangeBound(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RangeBound && ((RangeBound) o).position == position;
    }

    @Override
    public int hashCode() {
        return position;
    }

    @Override
    public String toString() {
        return String.valueOf(position);
    }
}
