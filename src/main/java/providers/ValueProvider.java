package providers;

/** Supplies a value on request (the provider side of billing.MultiModeHolder's factory mode). */
public interface ValueProvider {

    Object get();
}
