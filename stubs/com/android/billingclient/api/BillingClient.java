// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (billing is not
// on Maven Central). There is no Play Store here: every purchase is answered unpaid (the flow ends
// as cancelled), unless a test's own call to setTestPurchaseState chose another answer.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/** Connection to the store's billing service. */
public final class BillingClient {
    private static int testPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the state (Purchase.PurchaseState) the store answers the next purchases
     * with. UNSPECIFIED_STATE, the default, answers unpaid.
     */
    public static void setTestPurchaseState(int purchaseState) {
        testPurchaseState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Reports a working connection on the main thread. */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() ->
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** Starts the purchase; its outcome reaches the PurchasesUpdatedListener on the main thread. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int state = testPurchaseState;
        mainHandler.post(() -> {
            if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(new Purchase(params.getProductId(), state)));
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void endConnection() {
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {}
    }
}
