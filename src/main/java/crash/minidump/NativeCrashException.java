/*
 * Unchecked exception with a fixed message and no cause or arguments.
 */
package crash.minidump;

public final class NativeCrashException extends RuntimeException {
    public NativeCrashException() {
        super("Native exception read from a minidump file");
    }
}
