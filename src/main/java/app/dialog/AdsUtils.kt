package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.common.module.storage.AppPref
import com.evmerel.dococrscanner.application.BaseApplication
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.UserMessagingPlatform

/**
 * The ads of the screens: one interstitial, loaded when a screen opens and shown when it is left,
 * and the banner slot. Nothing is requested while ads are disabled or consent does not allow it.
 */
object AdsUtils {
    private const val INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"

    private var interstitialAd: InterstitialAd? = null

    /** True when the user's consent allows ads to be requested. */
    fun canRequestAds(): Boolean =
        UserMessagingPlatform.getConsentInformation(BaseApplication.instance).canRequestAds()

    /** False once ads were disabled for this run or the ad-free purchase is stored. */
    fun isAdEnabled(): Boolean =
        BaseApplication.isAdAllowed && !AppPref.getInstance().getValue("REMOVE_ADS_KEY", false)

    /** Loads the interstitial that showAd shows later. */
    fun loadAds(context: Context) {
        if (!isAdEnabled() || !canRequestAds()) return
        InterstitialAd.load(
            context,
            INTERSTITIAL_AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                }
            }
        )
    }

    /** Shows the loaded interstitial once; without one nothing happens. */
    fun showAd(activity: Activity) {
        val ad = interstitialAd ?: return
        interstitialAd = null
        AdManager.setAdShowing(true)
        ad.show(activity)
    }

    /** Drops the loaded interstitial without showing it. */
    fun releaseAds() {
        interstitialAd = null
    }

    /**
     * Fills the banner slot. This build has no banner ad network, so every banner fails as it
     * does offline, and a slot whose banner failed is hidden.
     */
    fun loadBanner(context: Context, container: View) {
        container.visibility = View.GONE
    }
}
