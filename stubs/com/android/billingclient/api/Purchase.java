// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase
// (billing is not on Maven Central).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A purchase of one product. */
public final class Purchase {
    private final String productId;
    private final int purchaseState;

    public Purchase(String productId, int purchaseState) {
        this.productId = productId;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** One of Purchase.PurchaseState. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {}
    }
}
