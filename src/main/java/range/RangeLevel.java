package range;

/**
 * The level of a range (app.model.key.RangeKey); value is what the key prints.
 */
public final class RangeLevel {

    public final int value;

    public RangeLevel(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RangeLevel && ((RangeLevel) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
