package purchases;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import app.drawer.DrawerActivity;

/**
 * Purchase-history reply of a drawer screen: on OK the records go to activity.restorePurchases,
 * which grants Pro for a known product. userAsked is TRUE for the Restore button, false for the
 * automatic check after billing setup.
 */
public final class InAppCallback implements billing.PurchaseHistoryResponseListener {
    public final DrawerActivity activity;

    public final Boolean userAsked;

    public InAppCallback(DrawerActivity activity, Boolean userAsked) {
        this.activity = activity;
        this.userAsked = userAsked;
    }

    @Override
    public final void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
        if (billingResult.getResponseCode() == 0 && records != null) {
            // The automatic check says nothing when nothing was bought.
            if (userAsked || !records.isEmpty()) {
                activity.restorePurchases(records);
            }
        } else {
            Log.e("Billing", "Purchase history failed with code " + billingResult.getResponseCode());
        }
    }
}
