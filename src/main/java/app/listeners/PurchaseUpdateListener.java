/*
 * Handles two Play Billing callbacks for the study-menus screen. For current purchases, any
 * purchased entry whose first product is shakes_pro sets the pro flag, opens the main screen and
 * finishes this one. For purchase history, pro is restored and a restored flag is set if any
 * record's first product is one of six listed ids. A history result that fails or is empty shows a
 * toast and starts a new pro purchase instead.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import billing.PurchaseHistoryResponseListener;
import billing.PurchasesResponseListener;
import com.mirorex.shakespeare.ActivityLoadStudyMenus;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.home.MainActivity;

import java.util.Iterator;
import java.util.List;

import app.prefs.AppSettings;

public final class PurchaseUpdateListener implements PurchasesResponseListener
        , PurchaseHistoryResponseListener {

    @NonNull
    public final ActivityLoadStudyMenus activity;
    /**
     * Used both as BillingResponseCode.OK, which is 0, and as the index of the first product id in
     * a purchase.
     */
    private static final int DEFAULT_VALUE = 0;

    @Override
    public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        ActivityLoadStudyMenus activity = this.activity;
        int responseCode = billingResult.getResponseCode();
        // Only an OK response with a non-null list is walked; any other code is only logged,
        // together with the debug message.
        if (responseCode == DEFAULT_VALUE && purchases != null) {
            Iterator<Purchase> iterator = purchases.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = iterator.next();
                // A purchase with no product ids is logged and skipped.
                if (purchase.getProducts().isEmpty()) {
                    Log.w("BillingLog", "Purchased: Products isEmpty");
                } else {
                    // Only the first product id is checked, so a multi-product purchase is matched
                    // on its first entry alone.
                    String sku = purchase.getProducts().get(DEFAULT_VALUE);
                    // Pending purchases do not unlock pro; only the PURCHASED state does.
                    if (sku != null && sku.equals("shakes_pro")
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // getClass() here only throws if appStore is null; its result is unused.
                        activity.appStore.getClass();
                        AppSettings.setPurchasedPro();

                        activity.startActivity(new Intent(activity,
                                MainActivity.class));
                        activity.overridePendingTransition(R.anim.push_up_in,
                                R.anim.push_up_out);
                        // The loop does not stop here, so each further matching purchase in the
                        // list repeats the unlock and the navigation.
                        activity.finish();
                    }
                    // Logged for every purchase that has products, whether or not it matched.
                    Log.d("BillingLog", "Purchased: " + sku);
                }
            }
        } else {
            Log.e("BillingLog", String.format("Purchase failed with code (%s): ) %s",
                    responseCode, billingResult.getDebugMessage()));
        }
    }

    @Override
    public final void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, List<PurchaseHistoryRecord> records) {
        ActivityLoadStudyMenus activity = this.activity;
        int responseCode = billingResult.getResponseCode();
        // Needs OK, a non-null list and at least one record; anything else falls through to the
        // toast, so an empty history counts as never bought.
        if (responseCode == DEFAULT_VALUE && records != null && !records.isEmpty()) {
            Iterator<PurchaseHistoryRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                PurchaseHistoryRecord history = iterator.next();
                try {
                    if (!history.getProducts().isEmpty()) {
                        String sku = history.getProducts().get(DEFAULT_VALUE);
                        // sku is not null-checked; a null id throws NullPointerException, which
                        // the catch below prints before moving on to the next record.
                        if (sku.equals("shakes_bookmarks") || sku.equals("shakes_folio") ||
                                sku.equals("shakes_lines") || sku.equals("shakes_search") ||
                                sku.equals("shakes_glossary") ||
                                sku.equals("shakes_pro")) {
                            activity.appStore.getClass();
                            AppSettings.setPurchasedPro();
                            activity.appStore.getClass();
                            SharedPreferences.Editor editor = AppSettings.prefs.edit();
                            editor.putBoolean("IS_PURCHASE_RESTORED", true);
                            editor.apply();
                            // Returns on the first matching record, so the restore runs at most
                            // once per callback.
                            return;
                        }
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
            // Reached when no record matched; returns without the toast or a new purchase.
            return;
        }
        Toast.makeText(activity, "You haven't bought the pro version yet"
                , Toast.LENGTH_SHORT).show();
        // Starts the pro purchase flow straight after the toast, without waiting for the user.
        activity.startProPurchase();
        Log.d("BillingLog", "BillingResponseCode not OK " + billingResult.getResponseCode()
                + billingResult.getDebugMessage());
    }

    public PurchaseUpdateListener(@NonNull ActivityLoadStudyMenus activity) {
        this.activity = activity;
    }

}
