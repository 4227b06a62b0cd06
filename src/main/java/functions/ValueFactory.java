package functions;

/**
 * Creates a value on first use (the initializer of app.common.SafeLazy).
 */
public interface ValueFactory<T> {

    T create();
}
