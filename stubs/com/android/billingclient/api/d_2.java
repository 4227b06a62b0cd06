// Stand-in for Play Billing's ProductDetails (obfuscated d_2): one requested product.
package com.android.billingclient.api;

public final class d_2 {

    final String productId;

    d_2(String productId) {
        this.productId = productId;
    }
}
