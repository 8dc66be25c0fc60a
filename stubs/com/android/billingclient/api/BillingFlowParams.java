// Stand-in for Google Play Billing's com.android.billingclient.api.BillingFlowParams
// (billing is not on Maven Central).
package com.android.billingclient.api;

/** What to buy: one product, by its id. */
public final class BillingFlowParams {
    private final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId);
        }
    }
}
