/*
 * Shows a splash screen that waits for an interstitial ad or a countdown, then checks runtime
 * permissions before opening the main or demo screen. onCreate either runs init at once or leaves
 * it to onComplete. init starts a countdown whose finish, like the ad load callbacks, calls
 * checkPermissionsAndProceed. The permissionRequested and navigationStarted flags stop the timer
 * and ad callbacks from each requesting permissions or navigating. Permission results and returns
 * from app settings either navigate or show a retry/skip dialog, and leaving the screen before
 * navigationDone is set ends the process.
 */
package com.evmerel.dococrscanner.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import base.BaseActivity
import app.binding.ActivitySplashBinding
import com.common.module.storage.AppPref
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evmerel.dococrscanner.R
import app.dialog.AdsUtils
import app.dialog.PermissionUtils
import app.dialog.hasInternetAccess
import app.dialog.isInstalledFromKnownStore
import app.dialog.openAppSettings
import app.listener.ImageAnalyzer

class SplashActivity : BaseActivity(), ImageAnalyzer {
    private lateinit var binding: ActivitySplashBinding
    private var interstitialAd: InterstitialAd? = null
    /**
     * Lets only the first caller of openNextScreen navigate, whether that is the timer, an ad
     * callback, a permission result or the skip button.
     */
    private var navigationStarted = false
    private var countDownTimer: CountDownTimer? = null
    private var splashDelayMillis: Int = 0
    /**
     * Set after navigation or when app settings open; while false, onStop and back presses exit
     * the whole app, so it must be set before leaving for settings.
     */
    private var navigationDone = false
    /**
     * Once set, later calls to checkPermissionsAndProceed do nothing, and only the permission
     * result, dialog or settings paths can navigate.
     */
    private var permissionRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        BaseActivity.setActivityLaunched(false)

        // A pending purchase counts as purchased here, so ads are disabled even while
        // REMOVE_ADS_KEY is still false.
        var isPurchased = AppPref.instance.getValue("REMOVE_ADS_KEY", false)
        if (!isPurchased) {
            val isPurchasePending = AppPref.instance.getValue("IS_PURCHASE_PENDING", false)
            if (isPurchasePending) {
                isPurchased = true
            }
        }

        if (isPurchased) disableAds()
        AppPref.instance.setValue("IS_FROM_PLAY_STORE", isInstalledFromKnownStore())

        // Otherwise init() runs later from onComplete()
        if (!hasInternetAccess() || AdsUtils.canRequestAds() || AppPref.instance.getValue("REMOVE_ADS_KEY", false)) {
            init()
        }
    }

    private fun init() {
        BaseActivity.setActivityLaunched(false)

        showVersionText()
        loadInterstitialAd()
        configureSplashDelay()

        // Only onFinish matters, fired after splashDelayMillis; the 1000 ms tick interval has no
        // effect because onTick is empty.
        countDownTimer = object : CountDownTimer(splashDelayMillis.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                checkPermissionsAndProceed()
            }
        }.start()
    }

    private fun configureSplashDelay() {
        val removeAds = AppPref.instance.getValue("REMOVE_ADS_KEY", false)
        // Example: with ads, online and a known-store install, the delay is 15000 ms; removed ads,
        // no internet or another install source each drop it to 3000 ms.
        val defaultDelayMs = if (removeAds) 3000 else 15000
        splashDelayMillis = defaultDelayMs

        if (!hasInternetAccess()) {
            splashDelayMillis = 3000
        }

        // onCreate writes IS_FROM_PLAY_STORE before init can run, so this read sees the current
        // install source.
        val isFromPlayStore = AppPref.instance.getValue("IS_FROM_PLAY_STORE", false)
        if (!isFromPlayStore) {
            splashDelayMillis = 3000
        }
    }

    private fun showVersionText() {
        binding.appVersionText.text = getString(R.string.version) + "1.0.1"
    }

    private fun loadInterstitialAd() {
        // When ads can't be requested, only the countdown moves the screen on.
        if (!AdsUtils.canRequestAds()) return

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this@SplashActivity,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    this@SplashActivity.interstitialAd = ad
                    // A loaded ad ends the splash early; the timer is cancelled so its onFinish
                    // cannot call checkPermissionsAndProceed a second time.
                    stopSplashTimer()
                    checkPermissionsAndProceed()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    this@SplashActivity.interstitialAd = null
                    stopSplashTimer()
                    // After a failure the remaining countdown is dropped and the wait ends 3000 ms
                    // after the failure, e.g. a failure at 14 s into a 15 s timer moves on at 17
                    // s.
                    Handler(Looper.getMainLooper()).postDelayed({
                        stopSplashTimer()
                        checkPermissionsAndProceed()
                    }, 3000)
                }
            }
        )
    }

    private fun checkPermissionsAndProceed() {
        if (permissionRequested) return
        val permissions = getRequiredPermissions()
        // With no required permissions the request is skipped and navigation follows at once.
        if (permissions.isNotEmpty() && !PermissionUtils.hasPermissions(this@SplashActivity, permissions)) {
            permissionRequested = true
            PermissionUtils.dismissDialog()
            requestRequiredPermissions()
            return
        }
        openNextScreen()
    }

    private fun openNextScreen() {
        if (navigationStarted) return
        navigationStarted = true

        // The demo screen opens only when offline and isStatusChanged is set.
        val openDemo = !hasInternetAccess() && AppPref.instance.getValue("isStatusChanged", false)
        if (openDemo) {
            startActivity(Intent(this, DemoActivity::class.java))
            finish()
        } else {
            launchActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }

        // The ad is shown after the next screen starts and only for known-store installs; a null
        // interstitialAd shows nothing.
        if (AppPref.instance.getValue("IS_FROM_PLAY_STORE", false)) {
            interstitialAd?.show(this@SplashActivity)
        }

        navigationDone = true
        finish()
    }

    private fun stopSplashTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onComplete() {
        init()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == getPermissionRequestCode()) {
            // Fewer granted entries than results means at least one denial, e.g. two results with
            // one granted gives 1 != 2 and shows the dialog.
            val permissionList = ArrayList<String?>()
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) permissionList.add(permissions[i])
            }

            if (permissionList.size != grantResults.size) {
                val permissionMessage = getString(R.string.contact_permission_msg)
                val permissionExtraMessage = getString(R.string.allow_read_phone_state_permission_text_2)
                showPermissionDialog(requestCode, permissionMessage, permissionExtraMessage)
            } else {
                // Empty results match the empty granted list, so neither the dialog nor navigation
                // happens.
                if (grantResults.isNotEmpty()) openNextScreen()
            }
        }
    }

    private fun showPermissionDialog(requestCode: Int, message: String, extraMessage: String) {
        PermissionUtils.dismissDialog()
        PermissionUtils.showPermissionDialog(
            this@SplashActivity, message, extraMessage,
            { onPermissionRetryClick(requestCode) },
            { onPermissionSkipClick() }
        )
    }

    private fun onPermissionRetryClick(requestCode: Int) {
        // When shouldShowRationale returns false, app settings open instead of another request,
        // and navigationDone is set so the resulting onStop does not end the process.
        if (!PermissionUtils.shouldShowRationale(this@SplashActivity, getRequiredPermissions())) openAppSettings(requestCode).also { navigationDone = true }
        else PermissionUtils.requestPermissions(this@SplashActivity, getRequiredPermissions(), requestCode)
    }

    private fun onPermissionSkipClick() {
        openNextScreen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaseActivity.setActivityLaunched(false)
        // Coming back from settings rechecks the permissions, then navigates or shows the dialog
        // again.
        if (requestCode == getPermissionRequestCode()) {
            if (PermissionUtils.hasPermissions(this@SplashActivity, getRequiredPermissions())) {
                openNextScreen()
            } else {
                val permissionMessage = getString(R.string.contact_permission_msg)
                val permissionExtraMessage = getString(R.string.allow_read_phone_state_permission_text_2)
                showPermissionDialog(requestCode, permissionMessage, permissionExtraMessage)
            }
        }
    }

    override fun onBackPressed() {
        // Backing out before navigation ends the process instead of leaving a half-started app.
        if (!navigationDone) exitApp()
        super.onBackPressed()
    }

    override fun onStop() {
        if (!navigationDone) exitApp()
        super.onStop()
    }

    private fun exitApp() {
        moveTaskToBack(true)
        finish()
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }
    /**
     * The activity acts as its own ImageAnalyzer, which is how onComplete reaches init.
     */
    override val listener: ImageAnalyzer? get() = this
    override val menuResId: Int? = null

}
