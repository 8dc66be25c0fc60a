package base

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.PermissionUtils
import app.dialog.deleteTokenIfAdsRemoved
import app.dialog.hasInternetAccess
import app.dialog.writeDataFile
import app.listener.ImageAnalyzer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.common.module.model.AdDataResponse
import com.common.module.server.AdServer
import com.common.module.storage.AppPref
import com.evmerel.dococrscanner.application.BaseApplication
import com.evmerel.dococrscanner.datalayers.serverad.OnAdLoaded
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * Base of every screen. After onCreate, a screen that is online, not ad-free and not yet allowed
 * to request ads asks for the user's consent first; when that step ends, the screen's listener
 * gets onComplete(). It also holds the shared flags that decide whether an ad shows when the app
 * comes back to the front, and the permission, purchase and ad-server hooks of the screens.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Gets onComplete() when the consent step, the privacy options form or a purchase ends. */
    abstract val listener: ImageAnalyzer?

    /** The screen's options menu, or null for none. */
    abstract val menuResId: Int?

    companion object {
        private const val PERMISSION_REQUEST_CODE = 100
        private const val AD_FREE_PRODUCT_ID = "remove_ads"

        /** While set, coming back to the front shows no ad; screens clear it on a result. */
        var isHomeClick = false

        private var isActivityLaunched = false
        private var isLaunchedForResult = false
        private var isAppStopped = false
        private var isSkipAd = false

        @JvmStatic
        fun setActivityLaunched(launched: Boolean) {
            isActivityLaunched = launched
        }

        @JvmStatic
        fun setLaunchedForResult(launched: Boolean) {
            isLaunchedForResult = launched
        }

        /** Set when the whole app left the foreground. */
        @JvmStatic
        fun setAppStopped(stopped: Boolean) {
            isAppStopped = stopped
        }

        @JvmStatic
        fun setSkipAd(skip: Boolean) {
            isSkipAd = skip
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val isAdFree = AppPref.getInstance().getValue("REMOVE_ADS_KEY", false)
        if (hasInternetAccess() && !isAdFree && !AdsUtils.canRequestAds()) {
            requestConsent()
        }
    }

    /**
     * A full-screen ad is closed once a screen of the app is back. Coming back after the app was
     * stopped shows the interstitial, unless the app left for a screen of its own or a result.
     */
    override fun onResume() {
        super.onResume()
        AdManager.setAdShowing(false)
        if (isAppStopped) {
            isAppStopped = false
            if (!isHomeClick && !isActivityLaunched && !isLaunchedForResult && !isSkipAd) {
                AdsUtils.showAd(this)
            }
        }
        isActivityLaunched = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuId = menuResId ?: return super.onCreateOptionsMenu(menu)
        menuInflater.inflate(menuId, menu)
        return true
    }

    private fun requestConsent() {
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            ConsentRequestParameters.Builder().build(),
            {
                // Only users the consent rules apply to get the consent entry of the drawer.
                AppPref.getInstance().setValue(
                    "EEA_USER",
                    consentInformation.privacyOptionsRequirementStatus ==
                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                )
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { notifyComplete() }
            },
            { notifyComplete() }
        )
    }

    private fun notifyComplete() {
        if (!isFinishing && !isDestroyed) {
            listener?.onComplete()
        }
    }

    fun showToast(text: String, isShort: Boolean) {
        Toast.makeText(this, text, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    /** Opens a screen of the app; coming back from it shows no ad. */
    fun launchActivity(intent: Intent) {
        isActivityLaunched = true
        startActivity(intent)
    }

    /** Ads stay off for the rest of this run. */
    fun disableAds() {
        BaseApplication.isAdAllowed = false
    }

    /** The runtime permissions the app asks for at start: reading the user's pictures. */
    fun getRequiredPermissions(): Array<String> = arrayOf(PermissionUtils.storagePermission)

    fun getPermissionRequestCode(): Int = PERMISSION_REQUEST_CODE

    fun requestRequiredPermissions() {
        PermissionUtils.requestPermissions(
            this, getRequiredPermissions(), getPermissionRequestCode()
        )
    }

    /**
     * Asks the company's ad server about this app. An answer is kept in the data file, and its
     * changeStatus sets the isStatusChanged flag; no answer leaves both as they were.
     */
    fun loadServerAds(onAdLoaded: OnAdLoaded) {
        val json = AdServer.fetchAdData()
        val response = try {
            json?.let { Gson().fromJson(it, AdDataResponse::class.java) }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
        if (json == null || response == null) {
            onAdLoaded.adLoad(false)
            return
        }
        writeDataFile(this, json)
        AppPref.getInstance().setValue("isStatusChanged", response.changeStatus != null)
        onAdLoaded.adLoad(true)
    }

    /** The consent SDK's privacy options form; the listener hears when it closes. */
    fun showPrivacyOptionsForm() {
        UserMessagingPlatform.showPrivacyOptionsForm(this) { notifyComplete() }
    }

    /** Buys the ad-free version through the store. The outcome reaches onPurchasesUpdated. */
    fun startPurchase() {
        val billingClient = BillingClient.newBuilder(this)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClient.launchBillingFlow(
                        this@BaseActivity,
                        BillingFlowParams.newBuilder().setProductId(AD_FREE_PRODUCT_ID).build()
                    )
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Only a purchased ad-free product turns ads off; a pending one is remembered so the screens
     * can show the pending dialog. Any other answer changes nothing.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        if (purchases == null) return
        for (purchase in purchases) {
            if (!purchase.products.contains(AD_FREE_PRODUCT_ID)) continue
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
                    AppPref.getInstance().setValue("IS_PURCHASE_PENDING", false)
                    disableAds()
                    deleteTokenIfAdsRemoved()
                    notifyComplete()
                }

                Purchase.PurchaseState.PENDING -> {
                    AppPref.getInstance().setValue("IS_PURCHASE_PENDING", true)
                    notifyComplete()
                }
            }
        }
    }
}
