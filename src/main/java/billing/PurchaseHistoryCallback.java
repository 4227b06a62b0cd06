/*
 * Receives a billing result together with an untyped list of history records.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

public interface PurchaseHistoryCallback {

  void onPurchaseHistoryResponse(BillingResult billingResult, ArrayList records);
}
