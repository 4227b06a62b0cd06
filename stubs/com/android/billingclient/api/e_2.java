// Stand-in for Play Billing's QueryProductDetailsParams (obfuscated e_2) with its Builder (a_2),
// Product (b_2) and Product.Builder (b_2.a_2).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts any product list and a null id or type unchecked, where Play Billing's builders throw.
 */
public final class e_2 {

    final List<b_2> products;

    public e_2(e_2.a_2 builder) {
        products = builder.products;
    }

    public static final class a_2 {

        List<b_2> products = new ArrayList<>();

        public a_2 a(List productList) {
            products = new ArrayList<b_2>(productList);
            return this;
        }
    }

    public static final class b_2 {

        final String productId;
        final String productType;

        b_2(b_2.a_2 builder) {
            productId = builder.a;
            productType = builder.b;
        }

        public static final class a_2 {

            public String a;
            public String b;

            public b_2 a() {
                return new b_2(this);
            }
        }
    }
}
