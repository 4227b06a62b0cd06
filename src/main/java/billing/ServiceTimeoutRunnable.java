package billing;

import androidx.activity.l_2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.f_2;

import logging.EventReporter;

public final class ServiceTimeoutRunnable implements Runnable {
  public final PlainWebViewClient client;

  public ServiceTimeoutRunnable(PlainWebViewClient client) {
    this.client = client;
  }

  // Resets the connection state and reports the timeout result.
  @Override
  public final void run() {
    PlainWebViewClient owner = this.client;
    // The connection is cleared before reporting, so the listener is notified about a client that
    // is already reset.
    owner.billingClient.connectionState = 0;
    owner.billingClient.serviceConnection = null;
    EventReporter reporter = owner.billingClient.eventReporter;
    BillingResult result = f_2.h;
    reporter.report(l_2.x0(24, 6, result));
    owner.notifyResult(result);
  }
}
