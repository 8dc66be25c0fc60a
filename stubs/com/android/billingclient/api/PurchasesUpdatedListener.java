// Stand-in for Google Play Billing's com.android.billingclient.api.PurchasesUpdatedListener
// (billing is not on Maven Central).
package com.android.billingclient.api;

import java.util.List;

/** Receives the outcome of a purchase flow; purchases is null unless the result is OK. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
