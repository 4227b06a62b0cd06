// Stand-in for Play Billing's PurchaseHistoryRecord. Only a test makes one (see a_2.testHistory).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseHistoryRecord {

    private final List<String> products = new ArrayList<>();

    public PurchaseHistoryRecord(String productId) {
        products.add(productId);
    }

    public List<String> getProducts() {
        return products;
    }
}
