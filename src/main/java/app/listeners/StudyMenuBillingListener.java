/*
 * Billing setup callback for the study menus screen. After a successful connection it marks
 * billing ready. Unless a stored flag says purchases were already restored, it then queries
 * existing in-app purchases and hands the results to a PurchaseUpdateListener for that screen.
 */
package app.listeners;

import android.util.Log;

import app.prefs.AppSettings;
import billing.BillingSetupListener;
import billing.QueryParams;
import com.android.billingclient.api.BillingResult;
import com.mirorex.shakespeare.ActivityLoadStudyMenus;

public final class StudyMenuBillingListener implements BillingSetupListener {

    public final ActivityLoadStudyMenus menus;

    public StudyMenuBillingListener(ActivityLoadStudyMenus menus) {
        this.menus = menus;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is the billing library's OK code; on any other code nothing changes and
        // billingReady keeps its value.
        if (billingResult.getResponseCode() == 0) {
            Log.d("BillingSetup", "onBillingSetupFinished");

            ActivityLoadStudyMenus menus = this.menus;
            menus.billingReady = true;
            Boolean restored;
            menus.appStore.getClass();
            // A missing preference counts as false, so an unset flag leads to the purchase query.
            restored = Boolean.valueOf(AppSettings.prefs.getBoolean("IS_PURCHASE_RESTORED", false));
            if (!restored.booleanValue()) {
                QueryParams.Builder builder = new QueryParams.Builder();
                builder.productType = "inapp";
                QueryParams params = builder.build();
                // looks up existing in-app purchases so they can be restored
                menus.billingClient.queryPurchases(params, new PurchaseUpdateListener(menus));
            }
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Only logged; billingReady is not reset here.
        Log.d("BillingSetup", "onBillingServiceDisconnected");
    }
}
