/*
 * One class serves three listener roles, and which callback fits depends on what target holds. The
 * purchase-history callback builds single-product parameters from the first reply element and
 * passes them, with the target's screen, to that screen's billingClient. The purchases callback
 * only logs. The scroll callback mirrors a scrolled view's position onto the sonnet screen's web
 * view. No state is kept beyond the kind and target fixed at construction.
 */
package purchases;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.mirorex.shakespeare.ActivityLoadStudyMenus;
import com.mirorex.shakespeare.ui.bottomsheets.SettingsBottomSheetFragment;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multi-purpose listener; the kind selects the job. Kind 5 (SettingsBottomSheetFragment) and 7
 * (ActivityLoadStudyMenus) take the product-details reply and launch the purchase flow, kind 8
 * (SearchBottomSheetDialog) receives purchase updates, kind 10 (ActivitySonnet) copies the
 * contentScroll position into insideWebView.
 */
public final class PurchaseListener implements billing.PurchaseHistoryCallback, billing.PurchasesResponseListener,
        View.OnScrollChangeListener {
    /**
     * Picks the branch in onPurchaseHistoryResponse: 5 treats target as the settings sheet, and
     * any other value treats it as ActivityLoadStudyMenus.
     */
    public final int kind;

    /**
     * Each callback casts this to a concrete screen type, so it must match the kind used; a
     * mismatch throws ClassCastException.
     */
    public final Object target;

    public PurchaseListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPurchaseHistoryResponse(BillingResult billingResult, ArrayList arrayList) {
        // An empty reply launches nothing; when there are several elements only the first is used.
        if (arrayList.isEmpty()) {
            return;
        }
        com.android.billingclient.api.b_2.b_3.a_2 detailsBuilder =
                new com.android.billingclient.api.b_2.b_3.a_2();
        // The element is cast to d_2, so the reply list must hold objects of that type.
        detailsBuilder.b((com.android.billingclient.api.d_2) arrayList.get(0));

        com.android.billingclient.api.b_2.a_2 paramsBuilder = new com.android.billingclient.api.b_2.a_2();
        // The parameters carry exactly one details entry, the one built just above.
        paramsBuilder.a = new ArrayList<>(Collections.singletonList(detailsBuilder.a()));
        com.android.billingclient.api.b_2 params = paramsBuilder.a();

        int responseCode;
        if (kind == 5) {
            SettingsBottomSheetFragment sheet = (SettingsBottomSheetFragment) target;
            Activity activity = sheet.getActivity();
            // A sheet detached from its activity has nothing to host the flow, so the reply is
            // dropped without logging.
            if (activity == null) {
                return;
            }
            responseCode = sheet.billingClient.w(activity, params).getResponseCode();
        } else {
            // Here the activity itself is passed to w as the host.
            ActivityLoadStudyMenus menus = (ActivityLoadStudyMenus) target;
            responseCode = menus.billingClient.w(menus, params).getResponseCode();
        }
        // Only code 0 counts as success; any other code is logged as an error together with the
        // history reply's debug message.
        if (responseCode == 0) {
            Log.d("Billing", "launchBillingFlow");
        } else {
            Log.e("Billing", String.format("launchBillingFlow failure: Code:%s Message:%s",
                    Integer.valueOf(responseCode), billingResult.getDebugMessage()));
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // Code 0 with a non-null list logs the list size. Nothing else is done with the purchases,
        // and neither kind nor target is read.
        if (billingResult.getResponseCode() == 0 && list != null) {
            Log.d("Billing", "onPurchasesUpdated: " + list.size());
        } else {
            Log.e("Billing", "Purchase failed with code " + billingResult.getResponseCode());
        }
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The cast runs on every scroll event whatever the kind, so only an ActivitySonnet target
        // may be registered as a scroll listener.
        ActivitySonnet sonnet = (ActivitySonnet) target;
        // With a search highlight pending, this event clears the flags and is not copied. Only
        // later events move the web view.
        if (sonnet.isFromSearch && sonnet.highlightSearch) {
            sonnet.isFromSearch = false;
            sonnet.highlightSearch = false;
        } else {
            sonnet.insideWebView.scrollTo(scrollX, scrollY);
        }
    }
}
