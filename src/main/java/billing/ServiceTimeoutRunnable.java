/*
 * A Runnable bound to one BillingServiceConnection. run sets the billing client's field a to 0 and
 * h to null, passes C an event that f_2.x0 builds from 24, 6 and f_2.h, then hands that same f_2.h
 * result to notifyResult.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.f_2;

import logging.EventReporter;

public final class ServiceTimeoutRunnable implements Runnable {
  public final BillingServiceConnection client;

  public ServiceTimeoutRunnable(BillingServiceConnection client) {
    this.client = client;
  }

  // Resets the connection state and reports the timeout result.
  @Override
  public final void run() {
    BillingServiceConnection owner = this.client;
    owner.billingClient.a = 0;
    owner.billingClient.h = null;
    EventReporter reporter = owner.billingClient.f;
    BillingResult result = f_2.h;
    reporter.C(f_2.x0(24, 6, result));
    owner.notifyResult(result);
  }
}
