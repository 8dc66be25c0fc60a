package com.evmerel.dococrscanner

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.IntentKeys
import com.evmerel.dococrscanner.activities.GalleryActivity
import com.evmerel.dococrscanner.activities.QrCodeActivity
import com.evmerel.dococrscanner.datalayers.models.MediaModel
import com.evmerel.dococrscanner.utils.views.ScanView
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** QR codes from the live camera and from a gallery image. */
@RunWith(RobolectricTestRunner::class)
class QrCodeTest {
    /**
     * The scan line's endless animation would keep an unpaused Choreographer drawing frames (each
     * one advancing the clock) forever: frames come only as the test lets time pass. Until a frame
     * runs, the view tree's sync barrier also holds back posted results, so waits let time pass.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /** A picture with a QR code of the text in a white margin, or a plain white one for null. */
    private fun picture(name: String, text: String?): File {
        val bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
            for (x in 0 until 400) for (y in 0 until 400) if (matrix[x, y]) bitmap.setPixel(x + 50, y + 50, Color.BLACK)
        }
        val file = File(Host.app.cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun waitFor(done: () -> Boolean) =
        Host.waitFor { ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.MILLISECONDS); done() }

    /** Lets camera frames come (33 ms apart) until a result dialog shows. */
    private fun waitForDialog(): Dialog {
        waitFor { dialogs().isNotEmpty() }
        return dialogs().single()
    }

    private fun pick(act: Activity, file: File) {
        act.findViewById<View>(R.id.tvGallery).performClick()
        val request = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(GalleryActivity::class.java.name, request.component!!.className)
        assertEquals(1, request.getIntExtra(IntentKeys.selectionLimitKey(), -1))
        val json = Gson().toJson(arrayListOf(MediaModel(file.path)))
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(IntentKeys.selectedImagesKey(), json))
    }

    @Test
    fun galleryImageCodeIsShownAndShared() {
        System.setProperty("camera.stub.image", picture("qr-none.png", null).path)
        shadowOf(Host.app).grantPermissions(*Host.permissions)
        val act = Host.launch(QrCodeActivity::class.java).get()
        Host.idle()

        pick(act, picture("gallery-none.png", null))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(Host.app.getString(R.string.error_detecting_image), ShadowToast.getTextOfLatestToast())
        assertTrue(dialogs().isEmpty())

        pick(act, picture("gallery-qr.png", "Invoice 4711 paid"))
        val dialog = waitForDialog()
        assertEquals("Invoice 4711 paid", dialog.findViewById<TextView>(R.id.tvScanText).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvOpen).visibility)
        dialog.findViewById<View>(R.id.tvShare).performClick()
        val send = Host.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Invoice 4711 paid", send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(dialogs().isEmpty())
    }

    @Test
    fun cameraUrlCodeOffersOpenAndPausesWhileShown() {
        val url = "https://example.com/menu?table=7"
        System.setProperty("camera.stub.image", picture("qr-url.png", url).path)
        shadowOf(Host.app).grantPermissions(*Host.permissions)
        val act = Host.launch(QrCodeActivity::class.java).get()
        val dialog = waitForDialog()
        assertEquals(url, dialog.findViewById<TextView>(R.id.tvScanText).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tvOpen).visibility)
        // Analysis is paused while the dialog shows: the code in view opens no second one.
        Host.idle(2)
        Thread.sleep(500)
        Host.idle(1)
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        dialog.findViewById<View>(R.id.tvOpen).performClick()
        val open = Host.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(url, open.dataString)

        // Dismissed: scanning resumes and finds the code again; copy puts it on the clipboard.
        val again = waitForDialog()
        again.findViewById<View>(R.id.tvCopy).performClick()
        val clip = (act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(url, clip.getItemAt(0).text.toString())
        assertEquals(Host.app.getString(R.string.copy_to_clip_board), ShadowToast.getTextOfLatestToast())
    }

    private fun scanLine(v: View): ScanView? =
        v as? ScanView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { scanLine(g.getChildAt(it)) } }

    @Test
    fun scanLineLoopStopsOnResizeAndWhenTheScreenCloses() {
        System.setProperty("camera.stub.image", picture("qr-none.png", null).path)
        shadowOf(Host.app).grantPermissions(*Host.permissions)
        val c = Robolectric.buildActivity(QrCodeActivity::class.java).setup()
        val line = scanLine(c.get().window.decorView)!!
        waitFor { line.height > 0 }
        val first = line.upAnimator
        assertTrue(first.isStarted)
        // A new size starts a new loop and ends the old one.
        line.layout(line.left, line.top, line.right, line.top + line.height / 2)
        assertFalse(first.isStarted || line.downAnimator.isStarted)
        assertTrue(line.upAnimator.isStarted)
        c.pause().stop().destroy()
        assertFalse(line.upAnimator.isStarted || line.downAnimator.isStarted)
    }
}
