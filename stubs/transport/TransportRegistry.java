// Stand-in for Google datatransport's TransportRuntime: hands out transports that send nothing.
package transport;

import android.content.Context;

import destination.BackendDestination;
import eventdata.EventEncoding;

public final class TransportRegistry {

    private static final TransportRegistry INSTANCE = new TransportRegistry();

    public static void initialize(Context context) {
    }

    public static TransportRegistry getInstance() {
        return INSTANCE;
    }

    public TransportRegistry.Factory newFactory(BackendDestination destination) {
        return new TransportRegistry.Factory();
    }

    /** Makes the transport of one destination. */
    public static final class Factory {

        public EventTransport getTransport(EventEncoding encoding) {
            return new EventTransport();
        }
    }
}
