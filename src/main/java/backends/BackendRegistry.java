package backends;

import android.content.Context;

/** The registry of log backends, built by billing.MultiModeHolder.get() from a Context and a factory. */
public final class BackendRegistry {

    public final Context context;
    public final BackendFactory factory;

    public BackendRegistry(Context context, BackendFactory factory) {
        this.context = context;
        this.factory = factory;
    }
}
