// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener
// (billing is not on Maven Central).
package com.android.billingclient.api;

/** Receives the state of the connection to the billing service. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
