/*
 * Checks two parts of the billing setup: the timeout runnable that gives up on a service
 * connection, and the thread factory that names billing threads.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingInternalsTest {

    @Test
    public void serviceTimeoutResetsTheClientAndReportsTheTimeout() {
        List<Integer> results = new ArrayList<>();
        BillingServiceConnection connection = new BillingServiceConnection();
        // Records each setup response code so the test can see what the timeout reports.
        connection.listener = new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                results.add(billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        };
        // The client starts with a set to 1 and h pointing at this connection, so the runnable's
        // reset shows up in both fields.
        connection.billingClient = new a_2(RuntimeEnvironment.getApplication());
        connection.billingClient.a = 1;
        connection.billingClient.h = connection;

        new ServiceTimeoutRunnable(connection).run();
        assertEquals(0, connection.billingClient.a);
        assertNull(connection.billingClient.h);
        // The listener got exactly one setup result, -3, which is the Play Billing response code
        // for a service timeout.
        assertEquals(List.of(-3), results);
    }

    @Test
    public void billingThreadsAreNumbered() {
        // Numbering is kept per factory instance. It starts at 1 and goes up by one for each new
        // thread.
        PlayBillingThreadFactory factory = new PlayBillingThreadFactory();
        assertEquals("PlayBillingLibrary-1", factory.newThread(() -> { }).getName());
        assertEquals("PlayBillingLibrary-2", factory.newThread(() -> { }).getName());
    }
}
