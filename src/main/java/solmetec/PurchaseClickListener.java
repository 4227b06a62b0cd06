/*
 * One listener serves two buttons, chosen by kind. A click either starts a restore query whose
 * answer comes back to this same object through onPurchaseHistoryResponse, or goes straight to the
 * fragment's Pro purchase. On the first matching record it marks Pro, records the restore, raises
 * settingsChanged and rebinds the sheet.
 */
package solmetec;

import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;

import java.util.List;

import app.prefs.AppConstants;
import app.prefs.AppSettings;
import billing.PurchaseHistoryResponseListener;
import billing.QueryParams;

/**
 * Kind 0 restores purchases: it queries the in-app purchase history and grants Pro for any of the
 * app's products, as DrawerActivity.restorePurchases does. Kind 1 (line numbers) buys Pro.
 */
public final class PurchaseClickListener implements View.OnClickListener, PurchaseHistoryResponseListener {
    public final SettingsBottomSheetFragment fragment;
    public final int kind;

    public PurchaseClickListener(SettingsBottomSheetFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            QueryParams.Builder builder = new QueryParams.Builder();
            builder.productType = "inapp";
            fragment.billingClient.queryPurchases(builder.build(), this);
            // The restore button hides before the answer arrives, so a second tap cannot start
            // another query; it stays hidden even when nothing is found.
            v.setVisibility(View.GONE);
        } else {
            fragment.startProPurchase();
        }
    }

    @Override
    public final void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
        // A non-zero response code or a null list ends the restore quietly, and the button is not
        // shown again.
        if (billingResult.getResponseCode() != 0 || records == null) {
            return;
        }
        for (PurchaseHistoryRecord record : records) {
            // Only the first product of each record is checked, so a record with no products is
            // skipped before get(0) could fail.
            if (record.getProducts().isEmpty()) {
                continue;
            }
            String productID = record.getProducts().get(0);
            if (productID.equals("shakes_bookmarks") || productID.equals("shakes_folio")
                    || productID.equals("shakes_lines") || productID.equals("shakes_search")
                    || productID.equals("shakes_glossary") || productID.equals("shakes_pro")) {
                AppSettings.setPurchasedPro();
                AppSettings.prefs.edit().putBoolean("IS_PURCHASE_RESTORED", true).apply();
                AppConstants.settingsChanged = true;
                // The answer may arrive after the sheet has closed; the preferences are written
                // either way, and the sheet is rebound only while the fragment is added.
                if (fragment.isAdded()) {
                    fragment.bindSettings();
                }
                break;
            }
        }
    }
}
