/*
 * Robolectric tests that feed the camera screen a drawn photo of a tilted page and check what
 * comes out. pagePicture and corner share angle and the same offsets, so corner gives the exact
 * spot of any page point in the photo. assertPage checks a flattened result by its size and by
 * sampling the light margins, the dark block and a text line. openCamera writes the photo to a
 * temporary JPEG, names it in the camera.stub.image property and launches the activity, after
 * reset has cleared the AdManager state.
 */
package com.evmerel.dococrscanner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.camera.view.OverlayView
import app.dialog.AdManager
import com.evmerel.dococrscanner.activities.OcrTextActivity
import com.evmerel.dococrscanner.activities.OpenCameraActivity
import com.evmerel.dococrscanner.activities.ShowImageActivity
import com.evmerel.dococrscanner.badge.ImageBadgeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.evmerel.dococrscanner.utils.ContourDetector
import com.evmerel.dococrscanner.utils.findCornerPoints
import java.io.File
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** The camera screen's modes, the page detector and the live outline. */
@RunWith(RobolectricTestRunner::class)
class CameraScanTest {
    private val angle = 4.0

    @Before
    fun reset() {
        // AdManager's state is reached through the class rather than an instance, so it is cleared
        // here to stop it carrying over between tests.
        AdManager.croppedImages.clear()
        AdManager.capturedBitmap = null
        AdManager.selectedType = ""
    }

    /** A 1200x1600 photo: a light 700x1000 page turned [angle] degrees on a dark table, a dark block and lines on it. */
    private fun pagePicture(): Bitmap {
        val bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(35, 40, 45))
        // Rotation is about (600, 800), which is where the page's centre lands after the
        // translate, so the page turns in place.
        canvas.rotate(angle.toFloat(), 600f, 800f)
        canvas.translate(250f, 300f)
        canvas.drawRect(0f, 0f, 700f, 1000f, Paint().apply { color = Color.rgb(245, 245, 240) })
        val ink = Paint().apply { color = Color.rgb(20, 20, 20) }
        canvas.drawRect(100f, 120f, 400f, 200f, ink)
        for (i in 0 until 8) canvas.drawRect(100f, 300f + i * 60, 600f, 320f + i * 60, ink)
        return bitmap
    }

    /** Where the page's corner (x, y in page coordinates) lies in the photo. */
    private fun corner(x: Double, y: Double): Point {
        // This uses the same mapping as the canvas: shift by (250, 300), then rotate about (600,
        // 800). Page point (350, 500) maps to (600, 800), and (0, 0) maps to about (285.7, 276.8).
        val a = Math.toRadians(angle)
        val dx = x + 250 - 600
        val dy = y + 300 - 800
        return Point(600 + dx * cos(a) - dy * sin(a), 800 + dx * sin(a) + dy * cos(a))
    }

    private fun near(expected: Point, x: Double, y: Double, tolerance: Double = 8.0) =
        assertTrue("($x, $y) not near $expected", abs(expected.x - x) < tolerance && abs(expected.y - y) < tolerance)

    private fun luma(b: Bitmap, fx: Double, fy: Double): Int {
        val p = b.getPixel((b.width * fx).toInt(), (b.height * fy).toInt())
        // Integer brightness from red, green and blue weighted 30, 59 and 11 percent.
        return (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100
    }

    /** The page flattened: its size, light corners (no table), the dark block and a blank part where they belong. */
    private fun assertPage(b: Bitmap) {
        // Within 4%, meaning under 28 px off in width and under 40 px off in height.
        assertTrue("width ${b.width}", abs(b.width - 700) < 700 * 0.04)
        assertTrue("height ${b.height}", abs(b.height - 1000) < 1000 * 0.04)
        // Each page corner is sampled 3% inward. The point at 0.88 of the height lies below the
        // last line, which ends at 740.
        for ((fx, fy) in listOf(0.03 to 0.03, 0.97 to 0.03, 0.03 to 0.97, 0.97 to 0.97, 0.5 to 0.88))
            assertTrue("light at $fx,$fy", luma(b, fx, fy) > 180)
        // 250/700 and 0.16 mark the middle of the block, which spans 100..400 by 120..200.
        assertTrue("block", luma(b, 250 / 700.0, 0.16) < 80)
        // 0.31 of the height, which is 310, falls inside the first line at 300..320.
        assertTrue("line", luma(b, 0.5, 0.31) < 80)
    }

    private fun openCamera(type: Int): OpenCameraActivity {
        Host.startProviders()
        shadowOf(Host.app).grantPermissions(*Host.permissions)
        val file = File.createTempFile("page", ".jpg")
        file.outputStream().use { pagePicture().compress(Bitmap.CompressFormat.JPEG, 95, it) }
        System.setProperty("camera.stub.image", file.path)
        // Type 0 keeps the empty selectedType set by reset.
        if (type != 0) AdManager.selectedType = Host.app.getString(type)
        val activity = Host.launch(OpenCameraActivity::class.java).get()
        Host.idle()
        return activity
    }

    private fun capture(a: Activity) {
        a.findViewById<View>(R.id.llCameraCapture).performClick()
        Host.waitFor { a.findViewById<View>(R.id.pbCaptureImage).visibility == View.GONE }
    }

    @Test
    fun documentModeBatchesPagesGuardsCaptureAndBackClears() {
        val a = openCamera(R.string.document)
        // The second click comes while the first capture runs, so it is refused with the wait
        // toast and adds no page. With the third capture below, the batch holds two pages.
        a.findViewById<View>(R.id.llCameraCapture).performClick()
        a.findViewById<View>(R.id.llCameraCapture).performClick()
        assertEquals(a.getString(R.string.capturing_please_wait), ShadowToast.getTextOfLatestToast())
        Host.waitFor { a.findViewById<View>(R.id.pbCaptureImage).visibility == View.GONE }
        capture(a)
        assertEquals(2, AdManager.croppedImages.size)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llCameraBatch).visibility)
        val badge = a.findViewById<ImageBadgeView>(R.id.ibvCounter)
        // The badge count is private, so it is read through reflection.
        assertEquals(2, ImageBadgeView::class.java.getDeclaredField("count").apply { isAccessible = true }.get(badge))
        for (page in AdManager.croppedImages) {
            assertPage(BitmapFactory.decodeFile(page.cropBitmapPath))
            // The scaled copy keeps the photo's 1200 px width.
            assertEquals(1200, BitmapFactory.decodeFile(page.scaledBitmapPath).width)
        }
        a.findViewById<View>(R.id.llCameraBatch).performClick()
        assertEquals(ShowImageActivity::class.java.name, Host.nextStarted()!!.component!!.className)

        // Back must finish the screen and clear the mode, the batch and the saved crops.
        a.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
        assertEquals("", AdManager.selectedType)
        assertTrue(AdManager.croppedImages.isEmpty())
        assertTrue(File(app.dialog.IntentKeys.croppedFolder()).listFiles().isNullOrEmpty())
    }

    @Test
    fun idCardPickedInPickerTakesFrontThenBack() {
        val a = openCamera(R.string.document)
        val picker = a.findViewById<View>(R.id.picker)
        val t = SystemClock.uptimeMillis()
        // Down and up at the same spot near the right edge form a tap, which moves the picker
        // towards its last label, ID card.
        val x = picker.width - 1f
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10f, 0))
        assertEquals(a.getString(R.string.id_card), AdManager.selectedType)
        val label = a.findViewById<TextView>(R.id.tvIdCardLabel)
        assertEquals(a.getString(R.string.front), label.text.toString())
        capture(a)
        // After the front is captured the label asks for the back, and nothing has been started
        // yet.
        assertEquals(a.getString(R.string.back), label.text.toString())
        assertEquals(null, Host.nextStarted())
        capture(a)
        assertEquals(ShowImageActivity::class.java.name, Host.nextStarted()!!.component!!.className)
        assertEquals(2, AdManager.croppedImages.size)
        assertPage(BitmapFactory.decodeFile(AdManager.croppedImages[1].cropBitmapPath))
    }

    @Test
    fun ocrModeSendsTheFlatPageToOcr() {
        val a = openCamera(R.string.ocr)
        capture(a)
        val next = Host.nextStarted()!!
        assertEquals(OcrTextActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isCameFromCamera", false))
        assertPage(AdManager.capturedBitmap!!)
        assertTrue(AdManager.croppedImages.isEmpty())
    }

    @Test
    fun livePreviewOutlinesThePage() {
        val a = openCamera(0)
        val overlay = find(a.findViewById(R.id.flCameraView))!!
        val w = overlay.width
        val h = overlay.height
        // The 1200x1600 frame is scaled to fit the overlay and centred. In a 600x900 overlay, s is
        // 0.5, the offset is (0, 50), and photo point (600, 800) lands at (300, 450).
        val s = minOf(w / 1200.0, h / 1600.0)
        fun at(p: Point) = Pair((w - 1200 * s) / 2 + p.x * s, (h - 1600 * s) / 2 + p.y * s)
        fun drawn(p: Point): Boolean {
            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            overlay.draw(Canvas(b))
            val (x, y) = at(p)
            // Any non-transparent pixel counts as drawn, so points inside the page are expected to
            // be covered, not only the outline's edge.
            return Color.alpha(b.getPixel(x.toInt(), y.toInt())) > 0
        }
        // Waits until the page's centre shows in the overlay.
        Host.waitFor { drawn(corner(350.0, 500.0)) }
        // The page's left and right middles are inside the outline; the table outside it is not.
        assertTrue(drawn(corner(40.0, 500.0)) && drawn(corner(660.0, 500.0)))
        // Points 60 px in from two of the photo's corners lie on the table.
        assertTrue(!drawn(Point(60.0, 60.0)) && !drawn(Point(1140.0, 1540.0)))
    }

    /**
     * Depth-first search for the first OverlayView under the camera frame.
     */
    private fun find(v: View): OverlayView? = when (v) {
        is OverlayView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun detectorFindsPageCornersInCallersOrderOrNone() {
        // OpenCV's native code must load before any Mat is made.
        assertTrue(OpenCVLoader.initDebug())
        val photo = pagePicture()
        val mat = Mat()
        Utils.bitmapToMat(photo, mat)
        // detect and detectCorners: top-left, top-right, bottom-left, bottom-right.
        val expected = listOf(corner(0.0, 0.0), corner(700.0, 0.0), corner(0.0, 1000.0), corner(700.0, 1000.0))
        for (found in listOf(ContourDetector.detect(mat), ContourDetector.detectCorners(mat))) {
            assertEquals(4, found.size)
            for (i in 0 until 4) near(expected[i], found[i].x, found[i].y)
        }
        // findCornerPoints hands warpToCorners top-left, top-right, bottom-right, bottom-left.
        val forWarp = findCornerPoints(photo, Size(1200, 1600))
        // The list [0, 1, 3, 2] gives, for each warp index, the matching detector index; for
        // example, warp's bottom-right at 2 is the detector's 3.
        for ((i, e) in listOf(0, 1, 3, 2).withIndex()) near(expected[e], forWarp[i].x.toDouble(), forWarp[i].y.toDouble())

        // Rows come first, so this is a 1200x1600 image of the bare table colour with no page.
        val table = Mat(1600, 1200, CvType.CV_8UC4, Scalar(35.0, 40.0, 45.0, 255.0))
        assertTrue(ContourDetector.detect(table).isEmpty())
        // With no page found, detectCorners gives the image's own corners, the last pixel being at
        // 1199 and 1599.
        val whole = ContourDetector.detectCorners(table).map { Pair(it.x, it.y) }
        assertEquals(listOf(0.0 to 0.0, 1199.0 to 0.0, 0.0 to 1599.0, 1199.0 to 1599.0), whole)
    }
}
