package app.plist;

/**
 * Thrown when an imported property list lacks a value that is read.
 */
public final class PlistException extends Exception {
    public PlistException(String message) {
        super(message);
    }
}
