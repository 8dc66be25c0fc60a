/*
 * Covers the app's start and home screen with Robolectric: the splash route to home or to the demo
 * screen, permission prompts, home tiles, drawer links, purchase dialogs, the exit screen and the
 * daily reminder run through WorkManager. Each test begins by clearing static state (AppPref,
 * WorkManager, AppInitializer) and granting permissions. cleanUp resets preferences, the ad flag,
 * the ad-server property, the billing test state and the default time zone, so no test's setup
 * leaks into the next. Screens the app starts are read from the application's started-activity
 * queue through next(), which skips permission requests. Host.follow brings a screen up when its
 * contents matter.
 */
package com.evmerel.dococrscanner

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.startup.AppInitializer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.PermissionUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.evmerel.dococrscanner.activities.DemoActivity
import com.evmerel.dococrscanner.activities.LicenseDetailActivity
import com.evmerel.dococrscanner.activities.MainActivity
import com.evmerel.dococrscanner.activities.MyDocumentActivity
import com.evmerel.dococrscanner.activities.OpenCameraActivity
import com.evmerel.dococrscanner.activities.QrCodeActivity
import com.evmerel.dococrscanner.activities.SplashActivity
import com.evmerel.dococrscanner.application.BaseApplication
import com.evmerel.dococrscanner.notification.workmanager.NotificationWorkStart
import com.module.activities.ExitActivity
import java.io.File
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Splash, home tiles, drawer, exit, demo screen and the reminder. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun start() {
        // A new process starts afresh; in this JVM the previous test's statics (settings, WorkManager)
        // would keep the previous Application, so they are cleared first.
        AppPref.instance = null
        // Creates a new AppPref bound to the current test Application after the old singleton has
        // been dropped.
        AppPref.initialize(Host.app)
        for (f in listOf("sDefaultInstance", "sDelegatedInstance"))
            // Clears WorkManagerImpl's static singletons by reflection, so WorkManager.getInstance
            // builds a new instance on this Application instead of returning one bound to an
            // earlier test.
            WorkManagerImpl::class.java.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        // AppInitializer caches its instance too; clearing it lets startProviders run the startup
        // initializers again.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Host.startProviders()
        shadowOf(Host.app).grantPermissions(*Host.permissions)
    }

    @After
    fun cleanUp() {
        // commit writes synchronously, so the cleared preferences are in place before the next
        // test reads them.
        AppPref.getInstance().sharedPreferences.edit().clear().commit()
        BaseApplication.isAdAllowed = true
        System.clearProperty("adserver.response.file")
        BillingClient.setTestPurchaseState(Purchase.PurchaseState.UNSPECIFIED_STATE)
        // Passing null restores the JVM's original default zone, undoing the SimpleTimeZone set by
        // the reminder test.
        TimeZone.setDefault(null)
    }

    private fun online() {
        // Marks the active network VALIDATED. Tests without this call run offline, which makes
        // drawer links show the no-internet dialog.
        val cm = Host.app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun home(intent: Intent? = null): MainActivity =
        Host.launch(MainActivity::class.java, intent).get().also { Host.idle() }

    /**
     * The action of the intents that permission requests start; next() and the settings lookup
     * skip them.
     */
    private val ASK = "android.content.pm.action.REQUEST_PERMISSIONS"

    /** The next screen the app started, past the system's permission prompts. */
    private fun next(): Intent? =
        generateSequence { Host.nextStarted() }.firstOrNull { it.action != ASK }

    private fun started(cls: Class<*>): Intent {
        val intent = next()!!
        // Compares class names, because only the recorded intent is available, not an activity
        // instance.
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        // Idling after the click runs posted work, so any started screen is recorded before the
        // next assertion.
        Host.idle()
    }

    private fun dialogClick(id: Int) {
        // Looks the view up in the most recently shown dialog, which is the one the previous click
        // opened.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        Host.idle()
    }

    @Test
    fun tilesAskForCameraThenOpenTheirScreens() {
        // With CAMERA denied, the document tile asks for the permission instead of opening the
        // camera.
        shadowOf(Host.app).denyPermissions(CAMERA)
        val main = home()
        click(main, R.id.llDocumentSCan)
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(CAMERA), asked.requestedPermissions.toList())
        assertNull(next())
        // Denied: the Retry/Skip dialog, nothing opens.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(next())
        shadowOf(Host.app).grantPermissions(CAMERA)
        // The shadow grant comes first so that any permission check inside the result handler
        // agrees with the granted answer.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        started(OpenCameraActivity::class.java)
        // Each camera tile sets AdManager.selectedType to its own string; the ID card tile below
        // sets a different one.
        assertEquals(main.getString(R.string.document), AdManager.selectedType)
        click(main, R.id.llIdCard)
        started(OpenCameraActivity::class.java)
        assertEquals(main.getString(R.string.id_card), AdManager.selectedType)
        click(main, R.id.llQrCode)
        started(QrCodeActivity::class.java)
        click(main, R.id.llMyDocument)
        assertTrue(started(MyDocumentActivity::class.java).getBooleanExtra("isComeFromMainActivity", false))
    }

    @Test
    fun drawerEntriesOpenWhatTheyName() {
        online()
        // With IS_FROM_PLAY_STORE true, the test expects the drawer to show the Buy ad-free entry.
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        val main = home()
        click(main, R.id.ivEnd)
        // The drawer slides as it is drawn: draw the screen while time passes.
        repeat(3) { Host.idle(1); Host.screenshot(main, File("target/home-drawer.png")) }
        // The root under android.R.id.content is the DrawerLayout, and START is the side the
        // drawer opens from.
        assertTrue((main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout).isDrawerOpen(GravityCompat.START))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvBuyAdFreeNav).visibility)

        click(main, R.id.tvRateUsNav)
        dialogClick(com.module.R.id.tvRateNow)
        assertEquals("market://details?id=" + main.packageName, next()!!.dataString)

        click(main, R.id.tvShareAppNav)
        val chooser = next()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share text must end with the store link and contain it exactly once.
        assertTrue(text.endsWith("details?id=" + main.packageName) && text.indexOf("details?id=") == text.lastIndexOf("details?id="))

        click(main, R.id.tvCheckUpdateNav)
        dialogClick(R.id.tvUpdateNow)
        assertEquals("market://details?id=" + main.packageName, next()!!.dataString)

        click(main, R.id.tvLicenceCreditsNav)
        // Follows the recorded intent so that LicenseDetailActivity actually runs and its WebView
        // content can be read.
        val licences = Host.follow(started(LicenseDetailActivity::class.java)).get()
        assertTrue(shadowOf(licences.findViewById<WebView>(R.id.wvAll)).lastLoadDataWithBaseURL.data.contains("Open source licences"))

        click(main, R.id.tvPrivacyPolicyNav)
        val policy = Host.follow(started(PrivacyPolicyActivity::class.java))
        // The policy screen must load exactly the url extra it was started with.
        assertEquals(policy.intent.getStringExtra("url"), shadowOf(policy.get().findViewById<WebView>(R.id.wvAll)).lastLoadedUrl)

        // Buy ad-free: the dialog, then the store, which answers unpaid: ads stay on.
        click(main, R.id.tvBuyAdFreeNav)
        dialogClick(com.module.R.id.tvBuy)
        // One second of looper time lets the billing answer arrive before the ad state is checked.
        Host.idle(1)
        assertTrue(AdsUtils.isAdEnabled())
        assertFalse(AppPref.getInstance().getValue("REMOVE_ADS_KEY", false))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvBuyAdFreeNav).visibility)
    }

    @Test
    fun pendingPurchaseShowsThePendingDialog() {
        online()
        // PENDING makes the billing answer a pending purchase, so IS_PURCHASE_PENDING is stored
        // and a dialog is shown instead of ads being removed.
        BillingClient.setTestPurchaseState(Purchase.PurchaseState.PENDING)
        val main = home()
        click(main, R.id.rlPremium)
        dialogClick(com.module.R.id.tvBuy)
        Host.idle(1)
        assertTrue(AppPref.getInstance().getValue("IS_PURCHASE_PENDING", false))
        assertFalse(AppPref.getInstance().getValue("REMOVE_ADS_KEY", false))
        val pending = ShadowDialog.getLatestDialog()
        assertTrue(pending.isShowing)
        // tvBuy inside the pending dialog closes it.
        pending.findViewById<View>(R.id.tvBuy).performClick()
        assertFalse(pending.isShowing)
    }

    @Test
    fun onlineSplashWaitsForConsentThenOpensHome() {
        online()
        Host.launch(SplashActivity::class.java)
        // Twenty seconds of looper time is enough, in this test, for the splash to get past
        // consent and start MainActivity.
        Host.idle(20)
        started(MainActivity::class.java)
    }

    @Test
    fun offlineDrawerAsksForInternet() {
        // online() is not called, so the network is not validated.
        val main = home()
        click(main, R.id.tvPrivacyPolicyNav)
        // No screen starts; a dialog containing the no-internet message is shown instead.
        assertNull(next())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(Host.texts(dialog.window!!.decorView).contains("No internet connection"))
        dialog.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backOpensExitWhereNoReturnsAndYesEndsTheTask() {
        val main = home()
        // Back on home starts ExitActivity rather than finishing home.
        main.onBackPressed()
        val exitIntent = started(ExitActivity::class.java)
        // The same exit intent is followed twice, which gives separate ExitActivity instances for
        // the No and Yes paths.
        val stay = Host.follow(exitIntent).get()
        click(stay, com.module.R.id.btnNo)
        // No sets result code 123 and finishes only the exit screen, leaving home open.
        assertEquals(123, shadowOf(stay).resultCode)
        assertTrue(stay.isFinishing)
        assertFalse(main.isFinishing)
        val leave = Host.follow(exitIntent).get()
        click(leave, com.module.R.id.btnYes)
        assertTrue(leave.isFinishing)
    }

    @Test
    fun serverAnswerIsKeptAndTheSplashOpensTheDemo() {
        // A 40 by 40 PNG is the logo that the answer points to by file path.
        val logo = File.createTempFile("logo", ".png")
        logo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val answer = File.createTempFile("answer", ".json")
        // buttonText holds two labels separated by "##", which the demo screen shows as "PDF
        // Maker" and "Install".
        answer.writeText("""{"changeStatus":{"appLogo":"${logo.path}","description":"Our PDF maker",""" +
            """"buttonText":"PDF Maker##Install","playStoreUrl":"https://play.google.com/store/apps/details?id=pdf.maker"}}""")
        // The property names the answer file and is set before home is launched.
        System.setProperty("adserver.response.file", answer.path)
        val main = home()
        started(DemoActivity::class.java)
        // Given this answer, home starts DemoActivity, finishes itself and stores isStatusChanged
        // as true.
        assertTrue(main.isFinishing)
        assertTrue(AppPref.getInstance().getValue("isStatusChanged", false))

        // Next start, offline: the splash goes to the demo, which shows the kept answer.
        System.clearProperty("adserver.response.file")
        Host.launch(SplashActivity::class.java)
        Host.idle(20)
        val demo = Host.follow(started(DemoActivity::class.java)).get()
        // The logo loads asynchronously, so the test waits for a drawable to appear.
        Host.waitFor { demo.findViewById<ImageView>(R.id.ivLogo).drawable != null }
        val texts = Host.texts(demo.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Our PDF maker", "PDF Maker", "Install")))
        click(demo, R.id.tvNavigate)
        assertEquals("https://play.google.com/store/apps/details?id=pdf.maker", next()!!.dataString)
        click(demo, R.id.tvSkip)
        // Skip returns to MainActivity with comeFromDemo true; that home starts nothing further
        // and stays open.
        val back = home(started(MainActivity::class.java))
        assertTrue(back.intent.getBooleanExtra("comeFromDemo", false))
        assertNull(next())
        assertFalse(back.isFinishing)
    }

    @Test
    fun deniedStartPermissionDialogRetriesInSettingsOrSkipsToHome() {
        // Only the storage permission is denied, so the splash asks for that permission alone.
        shadowOf(Host.app).denyPermissions(PermissionUtils.storagePermission)
        val splash = Host.launch(SplashActivity::class.java).get()
        Host.idle(20)
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(PermissionUtils.storagePermission), asked.requestedPermissions.toList())
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        // The positive button opens the app's details settings for a result; permission-request
        // starts in the same queue are skipped.
        val settings = generateSequence { shadowOf(splash).nextStartedActivityForResult }
            .first { it.intent.action != ASK }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // Coming back with RESULT_CANCELED while the permission is still denied shows the dialog
        // again.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(again.isShowing)
        // The title shows whole: its last line is not cut off.
        Host.idle()
        val title = again.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!
        // getEllipsisCount returns 0 for the title's last line when that line is not truncated.
        assertEquals(0, title.layout.getEllipsisCount(title.lineCount - 1))
        // The negative button skips ahead to MainActivity and finishes the splash.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Host.idle()
        started(MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    /** WorkManager's own clock follows the looper's (instrumented), so idling lets the delay pass. */
    @Test
    @Config(instrumentedPackages = ["androidx.work."])
    fun reminderWorkerPostsNotificationThatOpensSplash() {
        // Opened at 22:30 local time, when both of today's times (09:00, 21:00) have passed.
        val offset = Math.floorMod(22 * 60 + 30 - System.currentTimeMillis() / 60_000, 1440L).let { if (it >= 720) it - 1440 else it }
        // Makes that offset the JVM default zone, so local-time calculations see 22:30.
        TimeZone.setDefault(SimpleTimeZone((offset * 60_000).toInt(), "late"))
        home()
        val wm = WorkManager.getInstance(Host.app)
        // single() requires exactly one work request tagged with NotificationWorkStart's class
        // name.
        val work = wm.getWorkInfosByTag(NotificationWorkStart::class.java.name).get().single()
        // From 22:30 to 09:00 the next day is 630 minutes; the range allows for time passed since
        // the offset was computed and for truncation to whole minutes.
        assertTrue(TimeUnit.MILLISECONDS.toMinutes(work.initialDelayMillis) in 620..630)
        // Advances the looper one second past the delay so the worker becomes due.
        Host.idle(work.initialDelayMillis / 1000 + 1)
        Host.waitFor { wm.getWorkInfoById(work.id).get()!!.state == WorkInfo.State.SUCCEEDED }
        val nm = shadowOf(Host.app.getSystemService(NotificationManager::class.java))
        val note = nm.allNotifications.single()
        assertEquals(Host.app.getString(R.string.notification_message),
            note.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification's PendingIntent must open SplashActivity.
        val opens = shadowOf(note.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
    }
}
