// Stand-in for Google Play Billing's com.android.billingclient.api.BillingResult
// (billing is not on Maven Central).
package com.android.billingclient.api;

/** Outcome of a billing call. */
public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** One of BillingClient.BillingResponseCode. */
    public int getResponseCode() {
        return responseCode;
    }
}
