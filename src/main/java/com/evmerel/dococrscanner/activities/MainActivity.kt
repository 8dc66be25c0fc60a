/*
 * Runs the home screen of a document scanner. Every tile, toolbar icon and drawer entry goes to
 * one click handler, and the scan tiles pass through a camera-permission check before opening
 * either the QR screen or the camera screen. On creation the screen asks for notification
 * permission, schedules a delayed reminder, shows a pending-purchase notice and hides the purchase
 * and consent entries according to stored preference flags. Banner loading and premium visibility
 * are checked again on each resume and in the onComplete callback, using the same preference keys.
 * isQrCodeMode carries the user's choice from a tile click to the later permission result, so each
 * tile handler sets it before calling openCameraOrQr.
 */
package com.evmerel.dococrscanner.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import base.BaseActivity
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.datalayers.serverad.OnAdLoaded
import com.evmerel.dococrscanner.notification.workmanager.NotificationWorkStart
import com.module.activities.ExitActivity
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog
import app.binding.ActivityMainBinding
import app.listener.ImageAnalyzer
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.PermissionUtils
import app.dialog.hasInternetAccess
import app.dialog.minutesUntilNextWindow
import app.dialog.openAppSettings
import app.dialog.openPlayStore
import app.dialog.shareText
import app.dialog.showAdFreePendingDialog
import app.dialog.showInternetConnectionDialog
import app.dialog.showUpdateCheckDialog
import java.util.concurrent.TimeUnit

/**
 * Serves as its own ImageAnalyzer for the base class and as the click listener for every bound
 * view, and it receives the OnAdLoaded callbacks onComplete and adLoad.
 */
class MainActivity : BaseActivity(), ImageAnalyzer, OnAdLoaded, View.OnClickListener {
    private lateinit var binding: ActivityMainBinding
    /**
     * Set by the last tile clicked and read in two places: openCameraOrQr, and again in
     * onRequestPermissionsResult, so that a granted camera request opens the screen the user
     * picked.
     */
    private var isQrCodeMode: Boolean = false

    /**
     * True when the launching intent has the comeFromDemo extra. Only its presence is checked, so
     * any value counts, even false. It keeps adLoad from opening DemoActivity again.
     */
    private var fromDemo: Boolean = false
    /**
     * Notifications need a runtime permission only from API 33. Below that the array is empty and
     * nothing is requested.
     */
    private val notificationPermissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyArray()
        }

    override val listener: ImageAnalyzer get() = this

    override val menuResId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as content before init, because every step in init
        // reads binding views.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    /**
     * setUpToolbar makes the premium layout visible here. onResume then runs after onCreate and
     * hides it again for ad-free or non-Play-Store installs.
     */
    private fun init() {

        requestNotificationPermission()
        fromDemo = intent.hasExtra("comeFromDemo")
        bindClickListeners()
        setUpToolbar()
        // Enqueued as unique work with KEEP, so a pending one-time reminder is not added again.
        scheduleNotificationWork()
        initHome()
        checkPurchasePending()
        updateAdVisibility()
    }

    private fun bindClickListeners() {
        binding.mainToolbar.ivRateHome.setOnClickListener(this)
        binding.mainToolbar.ivEnd.setOnClickListener(this)
        binding.premiumLayout.setOnClickListener(this)
        binding.documentScanLayout.setOnClickListener(this)
        binding.myDocumentLayout.setOnClickListener(this)
        binding.idCardLayout.setOnClickListener(this)
        binding.qrCodeLayout.setOnClickListener(this)
        binding.textImage.setOnClickListener(this)
        binding.buyAdFreeText.setOnClickListener(this)
        binding.checkUpdateText.setOnClickListener(this)
        binding.licenceCreditsText.setOnClickListener(this)
        binding.privacyPolicyText.setOnClickListener(this)
        binding.rateUsText.setOnClickListener(this)
        binding.userConsentText.setOnClickListener(this)
        binding.shareAppText.setOnClickListener(this)
    }

    private fun updateAdVisibility() {
        // Ad-free users and installs not coming from the Play Store get no purchase/consent entries
        val shouldHideAds =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false) ||
                    !AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)

        // Either flag hides both entries. Both keys default to false, so a fresh install with no
        // stored values hides them: IS_FROM_PLAY_STORE reads false, and its negation makes
        // shouldHideAds true.
        if (shouldHideAds) {
            binding.userConsentText.visibility = View.GONE
            binding.buyAdFreeText.visibility = View.GONE
        }

        // The consent entry is also hidden for users outside the EEA even when ads are shown. For
        // example, REMOVE_ADS_KEY false, IS_FROM_PLAY_STORE true and EEA_USER false keep the buy
        // ad-free entry but remove the consent entry.
        val isEEAUser = AppPref.getInstance().sharedPreferences.getBoolean("EEA_USER", false)
        if (!isEEAUser) {
            binding.userConsentText.visibility = View.GONE
        }
    }

    /**
     * Called from init and again from onComplete, so the pending dialog can appear more than once
     * while IS_PURCHASE_PENDING stays true.
     */
    private fun checkPurchasePending() {
        val isPurchasePending =
            AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)

        if (isPurchasePending) {
            showAdFreePendingDialog(this)
        }
    }

    private fun scheduleNotificationWork() {
        // Because of the KEEP policy below, this delay only applies when no reminder is pending.
        // Recreating the screen does not restart an existing timer.
        val delay = minutesUntilNextWindow()
        val notificationWorkRequest =
            OneTimeWorkRequest.Builder(NotificationWorkStart::class.java)
                .setInitialDelay(
                    delay,
                    TimeUnit.MINUTES
                )
                .build()
        // One reminder at a time: a pending one is kept when the screen is created again.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork("notification", ExistingWorkPolicy.KEEP, notificationWorkRequest)
    }

    private fun setUpToolbar() {
        // These views are shown here without any condition. onResume and onComplete later hide the
        // premium layout when the stored flags call for it.
        binding.premiumLayout.visibility = View.VISIBLE
        binding.mainToolbar.ivEnd.visibility = View.VISIBLE
        binding.mainToolbar.ivRateHome.visibility = View.VISIBLE
    }


    private fun initHome() {
        requestServerAds()
    }

    private fun requestServerAds() {
        loadServerAds(this)
    }

    /**
     * Same purchase flow as the drawer's buy ad-free entry, but it does not close the drawer or
     * highlight an entry. Without a connection, only the connection dialog appears and no purchase
     * starts.
     */
    private fun onPremiumClicked() {
        this.let { activity ->
            if (activity.hasInternetAccess()) {
                activity.showDialogBuyAdFree {
                    startPurchase()
                }
            } else {
                activity.showInternetConnectionDialog()
            }
        }
    }

    /**
     * Each drawer handler follows the same order: close the drawer, run the action, then mark the
     * tapped entry through highlightNavItem.
     */
    private fun onRateUsClicked(view: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        showRateAppDialog {
            openPlayStore()
        }
        highlightNavItem(view)
    }

    private fun onShareAppClicked(view: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        shareApp()
        highlightNavItem(view)
    }

    private fun onLicenseCreditsClicked(view: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        openLicenseDetail()
        highlightNavItem(view)
    }

    private fun onCheckUpdateClicked(view: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        showUpdateCheckDialog()
        highlightNavItem(view)
    }

    private fun onBuyAdFreeClicked(view: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        this.let { activity ->
            if (activity.hasInternetAccess()) {
                activity.showDialogBuyAdFree {
                    startPurchase()
                }
            } else {
                activity.showInternetConnectionDialog()
            }
        }
        highlightNavItem(view)
    }

    /**
     * When ads are already removed, the consent form is not shown. The entry is hidden instead, so
     * one still visible after a purchase disappears on tap.
     */
    private fun onUserConsentClicked(view: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        this.let { activity ->
            if (activity.hasInternetAccess()) {
                val isAdFreeVersion = AppPref.getInstance().sharedPreferences.getBoolean(
                    "REMOVE_ADS_KEY",
                    false
                )

                if (!isAdFreeVersion) {
                    showPrivacyOptionsForm()
                } else {
                    binding.userConsentText.visibility = View.GONE
                }
            } else {
                activity.showInternetConnectionDialog()
            }
        }
        highlightNavItem(view)
    }

    private fun onPrivacyPolicyClicked(view: View) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        this.let { activity ->
            if (activity.hasInternetAccess()) openPrivacyPolicy() else activity.showInternetConnectionDialog()
        }
        highlightNavItem(view)
    }

    /**
     * Tints the tapped entry and clears the background of all others. A view that matches no entry
     * in the list leaves every entry transparent.
     */
    private fun highlightNavItem(view: View) {
        val navItems = arrayOf(
            binding.buyAdFreeText,
            binding.rateUsText,
            binding.shareAppText,
            binding.checkUpdateText,
            binding.userConsentText,
            binding.privacyPolicyText,
            binding.licenceCreditsText
        )

        navItems.forEach { navView ->
            if (navView.id == view.id) {
                view.setBackgroundColor(ContextCompat.getColor(this, R.color.orange10))
            } else {
                navView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            }
        }
    }

    private fun openDocumentScan() {
        isQrCodeMode = false
        AdManager.selectedType = getString(R.string.document)
        openCameraOrQr()
    }

    private fun onIdCardClicked() {
        isQrCodeMode = false
        AdManager.selectedType = getString(R.string.id_card)
        openCameraOrQr()
    }

    private fun onOcrClicked() {
        isQrCodeMode = false
        AdManager.selectedType = getString(R.string.ocr)
        openCameraOrQr()
    }

    private fun onQrCodeClicked() {
        isQrCodeMode = true
        // selectedType is not set here, so it keeps whatever the last document, ID card or OCR
        // click stored in AdManager.
        openCameraOrQr()
    }

    /**
     * With the camera permission already granted, the chosen screen opens at once. Otherwise the
     * request uses code 1, and the launch happens in onRequestPermissionsResult using the
     * isQrCodeMode value stored before the request.
     */
    private fun openCameraOrQr() {
        if (PermissionUtils.hasPermission(this, android.Manifest.permission.CAMERA)) {
            if (isQrCodeMode) startActivity(Intent(this, QrCodeActivity::class.java)) else
                startActivity(Intent(this, OpenCameraActivity::class.java))
        } else {
            PermissionUtils.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), 1)
        }
    }

    private fun requestNotificationPermission() {
        // Uses request code 111. onRequestPermissionsResult sends that code to its empty else
        // branch, so the outcome of this request triggers nothing on this screen.
        if (!PermissionUtils.hasPermissions(this, notificationPermissions)) {
            PermissionUtils.requestPermissions(
                this,
                notificationPermissions,
                111
            )
        }
    }

    private fun openMyDocuments() {
        val intent = Intent(this, MyDocumentActivity::class.java)
        intent.putExtra("isComeFromMainActivity", true)
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // The platform returns an empty grantResults when the request is interrupted. That
                // case takes the denial branch, the same as a refusal.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isQrCodeMode) startActivity(Intent(this, QrCodeActivity::class.java)) else
                        startActivity(Intent(this, OpenCameraActivity::class.java))
                } else {
                    // The positive button asks again with code 1 while the system can still show a
                    // rationale. Once shouldShowRationale returns false after a denial, the system
                    // no longer shows the prompt, so the app settings screen is opened instead.
                    // The negative button does nothing.
                    PermissionUtils.showPermissionDialog(
                        this,
                        getString(R.string.camera_permission),
                        getString(R.string.camera_permission_msg),
                        onClickPositiveButton = { _ ->
                            if (!PermissionUtils.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                                openAppSettings(requestCode)
                            } else {
                                PermissionUtils.requestPermissions(
                                    this,
                                    arrayOf(
                                        Manifest.permission.CAMERA
                                    ),
                                    1
                                )
                            }
                        }, onClickNegativeButton = { }
                    )
                }
                return
            }

            else -> {}
        }
    }


    private fun shareApp() {
        shareText(getString(R.string.share_app_message))
    }

    private fun openLicenseDetail() {
        launchActivity(Intent(this, LicenseDetailActivity::class.java))
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    private fun openPrivacyPolicy() {
        val privacyIntent = Intent(this, PrivacyPolicyActivity::class.java)
        privacyIntent.putExtra("url", "http://policy.example:8081/consent/policy/Publisher")
        startActivity(privacyIntent)
    }

    private fun onMenuClicked() {
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * Back always opens ExitActivity rather than closing this screen directly.
     */
    override fun onBackPressed() {
        launchActivity(Intent(this, ExitActivity::class.java))
    }


    override fun onResume() {
        // Runs on every return to the screen, so a change made elsewhere, such as removing ads,
        // hides the premium layout without recreating the activity. Nothing here makes the layout
        // visible again; only setUpToolbar does that.
        if (AdsUtils.isAdEnabled()) {
            AdsUtils.loadBanner(this, binding.adLayout.adContainer)
        } else {
            binding.adLayout.adContainer.visibility = View.GONE
        }
        val isAdFreeVersion = AppPref.getInstance().sharedPreferences.getBoolean(
            "REMOVE_ADS_KEY",
            false
        )

        if (isAdFreeVersion) {
            binding.premiumLayout.visibility = View.GONE
        }
        val isFromPlayStore =
            AppPref.getInstance().sharedPreferences.getBoolean(
                "IS_FROM_PLAY_STORE",
                false
            )
        if (!isFromPlayStore)
            binding.premiumLayout.visibility = View.GONE

        super.onResume()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id that matches no branch, and ids not listed here are ignored.
        when (v?.id) {
            R.id.ivEnd -> onMenuClicked()
            R.id.llDocumentSCan -> openDocumentScan()
            R.id.llIdCard -> onIdCardClicked()
            R.id.ivText -> onOcrClicked()
            R.id.llMyDocument -> openMyDocuments()
            R.id.llQrCode -> onQrCodeClicked()
            R.id.tvBuyAdFreeNav -> onBuyAdFreeClicked(v)
            R.id.tvCheckUpdateNav -> onCheckUpdateClicked(v)
            R.id.tvLicenceCreditsNav -> onLicenseCreditsClicked(v)
            R.id.tvPrivacyPolicyNav -> onPrivacyPolicyClicked(v)
            R.id.tvRateUsNav -> onRateUsClicked(v)
            R.id.tvUserConsentNav -> onUserConsentClicked(v)
            R.id.tvShareAppNav -> onShareAppClicked(v)
            // The toolbar rate icon shows the same dialog as the drawer entry, but it leaves the
            // drawer and the entry highlights unchanged.
            R.id.ivRateHome -> showRateAppDialog { openPlayStore() }
            R.id.rlPremium -> onPremiumClicked()
        }
    }

    /**
     * Repeats the banner and premium checks from onResume with the current flags. When ads are
     * disabled it also hides the consent entry, which onResume does not touch. It ends by showing
     * the pending-purchase notice again if that flag is still set.
     */
    override fun onComplete() {
        if (AdsUtils.isAdEnabled()) {
            AdsUtils.loadBanner(this, binding.adLayout.adContainer)
        } else {
            binding.adLayout.adContainer.visibility = View.GONE
            binding.userConsentText.visibility = View.GONE
        }

        if (AppPref.getInstance().sharedPreferences.getBoolean(
                "REMOVE_ADS_KEY",
                false
            )
        ) {
            binding.premiumLayout.visibility = View.GONE
        }

        checkPurchasePending()
    }

    /**
     * Outside a demo launch, a stored true isStatusChanged flag replaces this screen with
     * DemoActivity. finish removes this activity from the back stack, so back does not return to
     * it.
     */
    override fun adLoad(isAdLoad: Boolean) {
        if (!fromDemo) {
            if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
                startActivity(Intent(this, DemoActivity::class.java))
                finish()
            }
        }
    }
}
