// Stand-in for the Play Billing library's service connection (BillingClientImpl's ServiceConnection).
// The stand-in client never binds a service, so this connection is never connected.
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BillingServiceConnection implements ServiceConnection {

    public final Object lock = new Object();
    public BillingSetupListener listener;
    public boolean disconnected;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
