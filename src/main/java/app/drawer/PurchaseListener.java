/*
 * Callback object for the billing client. onQueryPurchasesResponse passes the first product id of
 * each returned purchase to DrawerActivity.onPurchaseCompleted, or passes null on failure.
 * onPurchaseHistoryResponse turns the first entry of a returned list into purchase params and
 * hands them to the billing client with the activity's current instance; results are logged.
 */
package app.drawer;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class PurchaseListener implements billing.PurchasesResponseListener, billing.PurchaseHistoryCallback {
    public final DrawerActivity activity;

    public PurchaseListener(DrawerActivity drawerActivity) {
        this.activity = drawerActivity;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        DrawerActivity activity = this.activity;
        // 0 is the OK code. A non-OK code or a null list is reported as null, so the activity
        // returns without changes, and the code and debug message are then logged.
        if (billingResult.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : (List<Purchase>) list) {
                // Only the first product of each purchase is used; purchases with no products are
                // logged and skipped.
                if (purchase.getProducts().isEmpty() == false) {
                    String productID = (String) purchase.getProducts().get(0);
                    activity.onPurchaseCompleted(productID);

                    Log.d("Nooken", "Purchased: " + productID);
                    continue;
                }
                Log.w("Nooken", "Purchased: Products isEmpty");
            }
        } else {
            activity.onPurchaseCompleted(null);
            Log.e("Nooken", String.format("Purchase failed with code (%s): ) %s",
                    Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage()));
        }
    }

    @Override
    public final void onPurchaseHistoryResponse(BillingResult billingResult, ArrayList arrayList) {
        DrawerActivity activity = this.activity;
        // An empty list does nothing. Only element 0 is used, and any later elements are ignored.
        if (arrayList.isEmpty() == false) {
            com.android.billingclient.api.b_2.b_3.a_2 detailsBuilder =
                    new com.android.billingclient.api.b_2.b_3.a_2();
            detailsBuilder.b((com.android.billingclient.api.d_2) arrayList.get(0));

            Object[] details = new Object[]{detailsBuilder.a()};
            ArrayList detailsList = new ArrayList<>(1);
            Object firstDetails = details[0];
            Objects.requireNonNull(firstDetails);
            detailsList.add(firstDetails);
            List unmodifiableList = Collections.unmodifiableList(detailsList);

            com.android.billingclient.api.b_2.a_2 paramsBuilder = new com.android.billingclient.api.b_2.a_2();
            paramsBuilder.a = new ArrayList<>(unmodifiableList);
            com.android.billingclient.api.b_2 params = paramsBuilder.a();

            // The returned code is only logged. The debug message logged on failure comes from the
            // incoming billingResult, not from this call.
            int responseCode = activity.billingClient.w(activity.current, params).getResponseCode();
            if (responseCode == 0) {
                Log.d("Nooken", "querySkuDetailsAsync");
            } else {
                Log.e("Nooken", String.format("querySkuDetailsAsync failure: Code:%s Message:%s",
                        Integer.valueOf(responseCode), billingResult.getDebugMessage()));
            }
        }
    }
}
