// Stand-in for the Play Billing library's service connection (BillingClientImpl's ServiceConnection).
// The stand-in client never binds a service, so this connection is never connected.
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.a_2;

public final class BillingServiceConnection implements ServiceConnection {

    public final Object lock = new Object();
    public BillingSetupListener listener;
    public boolean disconnected;
    public a_2 billingClient;

    /** Hands a setup result to the waiting listener, unless the connection was ended. */
    public void notifyResult(BillingResult result) {
        synchronized (lock) {
            if (listener != null && !disconnected) {
                listener.onBillingSetupFinished(result);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
