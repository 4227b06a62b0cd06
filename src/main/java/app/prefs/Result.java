package app.prefs;

/**
 * Holds either a failure or a value; the other field stays null.
 */
public final class Result<T> {

    public Exception error;
    public T value;

    public Result(Exception e) {
        error = e;
    }

    public Result(String v) {
        value = (T) v;
    }
}
