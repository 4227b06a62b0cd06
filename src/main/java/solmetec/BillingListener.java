/*
 * Walks a successful purchases reply. For each purchase whose first product id matches, it records
 * Pro and flags settings as changed; the sheet is rebound only while it is attached.
 */
package solmetec;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import java.util.List;

import app.prefs.AppConstants;
import app.prefs.AppSettings;
import billing.PurchasesResponseListener;

/** Purchase updates of the settings sheet: a bought "shakes_pro" grants Pro and refreshes the sheet. */
public final class BillingListener implements PurchasesResponseListener {
    public final SettingsBottomSheetFragment fragment;

    public BillingListener(SettingsBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
        // Any code other than 0, or a null list, is ignored without logging.
        if (billingResult.getResponseCode() != 0 || purchaseList == null) {
            return;
        }
        for (Purchase purchase : purchaseList) {
            // Only the first product of each purchase is checked; a purchase with no products is
            // skipped instead of throwing on get(0).
            if (!purchase.getProducts().isEmpty() && "shakes_pro".equals(purchase.getProducts().get(0))) {
                AppSettings.setPurchasedPro();
                AppConstants.settingsChanged = true;
                // A detached fragment has no views to rebind; the stored setting is kept either
                // way.
                if (fragment.isAdded()) {
                    fragment.bindSettings();
                }
            }
        }
    }
}
