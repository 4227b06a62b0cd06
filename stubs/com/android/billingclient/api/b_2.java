// Stand-in for Play Billing's BillingFlowParams (obfuscated b_2) with its Builder (a_2) and
// ProductDetailsParams (b_3) with its Builder (b_3.a_2).
package com.android.billingclient.api;

import java.util.ArrayList;

public final class b_2 {

    final ArrayList productDetailsParams;

    b_2(b_2.a_2 builder) {
        productDetailsParams = builder.a;
    }

    public static final class a_2 {

        public ArrayList a;

        public b_2 a() {
            return new b_2(this);
        }
    }

    public static final class b_3 {

        final d_2 productDetails;

        b_3(b_3.a_2 builder) {
            productDetails = builder.productDetails;
        }

        public static final class a_2 {

            d_2 productDetails;

            public a_2 b(d_2 details) {
                productDetails = details;
                return this;
            }

            public b_3 a() {
                return new b_3(this);
            }
        }
    }
}
