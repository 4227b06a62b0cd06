package backends;

/** Creates the backends a BackendRegistry hands out. */
public interface BackendFactory {
}
