package sentinel;

/**
 * Marks a lazy value that is not created yet (app.common.SafeLazy).
 */
public final class UninitializedValue {

    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
