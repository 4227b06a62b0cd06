// Stand-in for Play Billing's BillingClient (obfuscated a_2). It answers "unpaid": setup OK,
// a purchase-history query returns an empty list, a product-details query returns one product
// per product asked for, and launching a purchase flow fails (BILLING_UNAVAILABLE). Answers are
// posted to the main thread, as the real client does.
// TEST HOOK (tests only): a test may fill testHistory (then queryPurchases answers with it) or fill
// testPurchases and call deliverTestPurchases(). Nothing in the app or in this stand-in fills them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import billing.BillingServiceConnection;
import billing.BillingSetupListener;
import billing.PurchaseHistoryCallback;
import billing.PurchaseHistoryResponseListener;
import billing.PurchasesResponseListener;
import billing.QueryParams;
import logging.EventReporter;

public final class a_2 {

    /** Test hook: purchases handed to the purchases listener by deliverTestPurchases(). */
    public static final List<Purchase> testPurchases = new ArrayList<>();
    /** Test hook: the purchase history queryPurchases answers with. */
    public static final List<PurchaseHistoryRecord> testHistory = new ArrayList<>();

    private static a_2 lastWithListener;

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final a_2.Receiver d = new a_2.Receiver();
    public Context e;
    public final EventReporter f = new EventReporter();
    public Object g;
    public BillingServiceConnection h;
    public ExecutorService t;

    private final PurchasesResponseListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, PurchasesResponseListener listener) {
        e = context;
        purchasesListener = listener;
        if (listener != null) {
            lastWithListener = this;
        }
    }

    /** Test hook: hands testPurchases to the last created client's purchases listener (OK). */
    public static void deliverTestPurchases() {
        final a_2 client = lastWithListener;
        if (client == null) {
            return;
        }
        final List<Purchase> purchases = new ArrayList<>(testPurchases);
        client.handler.post(() -> client.purchasesListener.onQueryPurchasesResponse(new BillingResult(0, ""), purchases));
    }

    /** Starts the connection: always succeeds. */
    public void A(BillingSetupListener listener) {
        a = 2;
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    /** Queries product details: one entry per product asked for. */
    public void x(e_2 params, PurchaseHistoryCallback callback) {
        final ArrayList<d_2> details = new ArrayList<>();
        for (e_2.b_2 product : params.products) {
            details.add(new d_2(product.productId));
        }
        handler.post(() -> callback.onPurchaseHistoryResponse(new BillingResult(0, ""), details));
    }

    /** Queries the purchase history: empty unless a test filled testHistory. */
    public void queryPurchases(QueryParams params, PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>(testHistory);
        handler.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(0, ""), records));
    }

    /** Launches the purchase flow: the stand-in has no store, so it fails at once. */
    public BillingResult w(Activity activity, b_2 params) {
        return new BillingResult(3, "Billing is unavailable (stand-in).");
    }

    /** The client's broadcast receiver part; D() unregisters it (nothing to do here). */
    public static final class Receiver {
        public void D() {
        }
    }
}
