// Stand-in for Play Billing's Purchase. Only a test makes one (see a_2.testPurchases).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one product id and a state, not Play Billing's purchase JSON and signature.
 */
public final class Purchase {

    private final List<String> products = new ArrayList<>();
    private final int purchaseState;

    public Purchase(String productId, int state) {
        products.add(productId);
        purchaseState = state;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
