// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd
// (play-services-ads is not on Maven Central). No ad server is reachable: every load fails as it
// does offline, so no InterstitialAd is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/** A full-screen ad. */
public abstract class InterstitialAd {
    /** Error code of a load that failed for want of a network connection. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** Fails on the main thread with a network error, as a load does offline. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() ->
                loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error")));
    }

    public abstract void show(Activity activity);
}
