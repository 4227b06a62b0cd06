/*
 * Callback pair for the result of billing setup and for later service disconnects.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {

  void onBillingSetupFinished(BillingResult billingResult);

  void onBillingServiceDisconnected();
}
