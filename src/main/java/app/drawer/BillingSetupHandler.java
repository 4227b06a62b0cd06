/*
 * Reacts to the billing connection result for a DrawerActivity. On success it marks billing ready
 * and, unless a past restore was recorded in preferences, queries in-app purchases with an
 * InAppCallback so owned items can be restored. A disconnect is only logged.
 */
package app.drawer;

import android.util.Log;

import app.prefs.AppSettings;
import billing.QueryParams;
import com.android.billingclient.api.BillingResult;
import purchases.InAppCallback;

public final class BillingSetupHandler implements billing.BillingSetupListener {
    public final DrawerActivity activity;

    public BillingSetupHandler(DrawerActivity drawerActivity) {
        this.activity = drawerActivity;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // 0 is the Play Billing OK code. On any other code nothing happens, so billingReady stays
        // false and launchPurchase keeps showing its toast.
        if (billingResult.getResponseCode() == 0) {
            Log.d("Nooken", "onBillingSetupFinished");
            DrawerActivity activity = this.activity;
            activity.onBillingReady();

            // DrawerActivity.restorePurchases writes this flag once it finds a qualifying
            // purchase, so the query below runs only until one restore succeeds.
            boolean alreadyPurchased = AppSettings.prefs.getBoolean("IS_PURCHASE_RESTORED", false);

            if (alreadyPurchased == false) {
                alreadyPurchased = Boolean.valueOf(alreadyPurchased);

                QueryParams.Builder queryParams = new QueryParams.Builder();
                queryParams.productType = "inapp";
                QueryParams params = queryParams.build();

                activity.billingClient.queryPurchases(params, new InAppCallback(activity, alreadyPurchased));
            }
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        Log.d("Nooken", "onBillingServiceDisconnected");
    }
}
