/*
 * Drives the page editor under Robolectric on a generated 300x400 JPEG: its filters, rotation,
 * save or discard on back, and the mark-up and signature screens it starts for a result. makePage
 * rewrites the page before every test, and editor opens EditDocumentsActivity on that file. The
 * tests read the working image from the private editBitmap field and the saved result from disk.
 * Pixel helpers compare luminance and colour within tolerances, because JPEG encoding shifts
 * values. For the screens the editor starts, opened follows the recorded intent, and receiveResult
 * hands their results back to the editor.
 */
package com.evmerel.dococrscanner

import android.app.Activity
import android.app.AlertDialog as PlatformAlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.IntentKeys
import com.evmerel.dococrscanner.activities.EditDocumentsActivity
import com.evmerel.dococrscanner.activities.MarkUpAndSignActivity
import com.evmerel.dococrscanner.stickerview.StickerView
import com.evmerel.dococrscanner.utils.views.DrawingView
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs
import kotlin.math.hypot

/** The page editor's filters, rotate and save, mark-up drawing and signatures. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h960dp")
class EditPageTest {
    /**
     * Rewritten before every test, so a save in one test never reaches the next.
     */
    private lateinit var page: File

    /** A warm-tinted page in a shadow: dark at the left, light at the right, 300x400. */
    @Before
    fun makePage() {
        Host.startProviders()
        val w = 300; val h = 400
        // v runs from 90 at x=0 to 90 + 150·299/300 = 239 at x=299. The colour is (v, 0.9v, 0.7v),
        // e.g. v=200 gives (200, 180, 140), so red and blue differ everywhere.
        val pixels = IntArray(w * h) { i -> val v = 90 + 150 * (i % w) / w; Color.rgb(v, v * 9 / 10, v * 7 / 10) }
        page = File(Host.app.filesDir, "page.jpg")
        // Quality 100 keeps the gradient close to the generated values.
        page.outputStream().use { Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    private fun editor(): EditDocumentsActivity {
        val a = Host.launch(EditDocumentsActivity::class.java,
            Intent(Host.app, EditDocumentsActivity::class.java).putExtra(IntentKeys.imagePathKey(), page.path)).get()
        Host.idle(1)
        return a
    }

    /**
     * editBitmap is private, so it is read by reflection. The cast fails if the field's type
     * changes.
     */
    private fun edited(a: EditDocumentsActivity) =
        EditDocumentsActivity::class.java.getDeclaredField("editBitmap").apply { isAccessible = true }.get(a) as Bitmap

    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); Host.idle(1) }

    private fun touch(v: View, action: Int, x: Float, y: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)).also { Host.idle() }

    /** A finger stroke from (x0, y0) to (x1, y1) in view pixels. */
    private fun stroke(v: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0)
        // Ten even moves, with move k at k/10 of the way, so k=5 is the midpoint.
        for (k in 1..10) touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10)
        touch(v, MotionEvent.ACTION_UP, x1, y1)
    }

    /**
     * Integer luma with weights 299, 587 and 114 per thousand. White gives 255 and black gives 0.
     */
    private fun lum(p: Int) = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
    /**
     * Averages the luminance of every fourth row and column in the columns [x0, x1).
     */
    private fun mean(b: Bitmap, x0: Int = 0, x1: Int = b.width) =
        (0 until b.height step 4).flatMap { y -> (x0 until x1 step 4).map { lum(b.getPixel(it, y)) } }.average()
    /**
     * The luminance range over all pixels, max minus min.
     */
    private fun spread(b: Bitmap) = pixels(b).map { lum(it) }.let { l -> l.max() - l.min() }
    /**
     * True when each of the three channels is within tol.
     */
    private fun near(p: Int, q: Int, tol: Int) =
        abs(Color.red(p) - Color.red(q)) <= tol && abs(Color.green(p) - Color.green(q)) <= tol && abs(Color.blue(p) - Color.blue(q)) <= tol

    /** Opens a screen the editor started for a result, as Android would. */
    private fun <T : Activity> opened(a: Activity, cls: Class<T>): Pair<Intent, T> {
        val request = shadowOf(a).nextStartedActivityForResult.intent
        // Fails early if the editor started a different screen than cls.
        assertEquals(cls.name, request.component!!.className)
        @Suppress("UNCHECKED_CAST") val screen = Host.follow(request).get() as T
        Host.idle(1)
        return request to screen
    }

    @Test
    fun eachFilterChangesThePageAsNamedAndBackSavesIt() {
        val a = editor()
        val rows = a.findViewById<RecyclerView>(R.id.rvFilterOptions)
        val names = a.resources.getStringArray(R.array.filterNames).toList()
        assertEquals(names.size, rows.childCount)
        // Clicks the row at the name's index in filterNames and returns the editor's bitmap after
        // that filter.
        fun pick(name: String): Bitmap { rows.getChildAt(names.indexOf(name)).performClick(); Host.idle(); return edited(a) }
        val original = edited(a)
        val orig = pixels(original)

        // Original must give back exactly the loaded pixels.
        assertTrue(pick("Original").sameAs(original))
        val bw = pixels(pick(a.getString(R.string.black_and_white)))
        assertTrue(bw.all { it == Color.BLACK || it == Color.WHITE })
        // Black-and-white may use only pure black and white, and must use both.
        assertTrue(Color.BLACK in bw && Color.WHITE in bw)
        // The source has colour, so the grayscale check below cannot pass on an already gray page.
        assertTrue(orig.any { Color.red(it) != Color.blue(it) })
        assertTrue(pixels(pick(a.getString(R.string.grayscale))).all { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) })
        assertTrue(spread(pick(a.getString(R.string.magic))) > spread(original) + 30)
        assertTrue(mean(pick(a.getString(R.string.lighten))) > mean(original) + 20)
        // With the gradient above, the left 60 columns are far darker than the right 60, so the
        // gap is negative. Shadow removal must cut its size to under a third.
        val shadowGap = mean(original, 0, 60) - mean(original, 240, 300)
        val flat = pick(a.getString(R.string.shadow_removal))
        assertTrue(abs(mean(flat, 0, 60) - mean(flat, 240, 300)) < abs(shadowGap) / 3)

        // Back offers save or discard; Save writes the page in place and leaves.
        pick(a.getString(R.string.grayscale))
        click(a, R.id.ivBack)
        // Back opens a save-or-discard dialog, and Save writes the grayscale page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvSave).performClick()
        assertTrue(a.isFinishing)
        val saved = BitmapFactory.decodeFile(page.path)
        // Red and blue may differ by at most 4 after JPEG encoding.
        assertTrue(pixels(saved).all { abs(Color.red(it) - Color.blue(it)) <= 4 })
    }

    @Test
    fun rotateSavesWithDoneAndDiscardKeepsTheFile() {
        val b = editor()
        click(b, R.id.ivDone) // the first Done closes the filter panel and shows the tools
        click(b, R.id.llRotate)
        // Rotation swaps the sides, so the 300-wide page becomes 400 wide.
        assertEquals(400, edited(b).width)
        click(b, R.id.ivBack)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvDiscard).performClick()
        assertTrue(b.isFinishing)
        // Discard leaves the file at its original 300 width.
        assertEquals(300, BitmapFactory.decodeFile(page.path).width)

        val a = editor()
        click(a, R.id.ivDone)
        // The first Done only switches panels. The Done after rotating saves and finishes.
        assertFalse(a.isFinishing)
        click(a, R.id.llRotate)
        click(a, R.id.ivDone)
        assertTrue(a.isFinishing)
        val saved = BitmapFactory.decodeFile(page.path)
        assertEquals(400 to 300, saved.width to saved.height)
    }

    @Test
    fun markUpStrokesComeBackOntoThePage() {
        val a = editor()
        click(a, R.id.ivDone)
        click(a, R.id.llMarkUp)
        val (request, m) = opened(a, MarkUpAndSignActivity::class.java)
        val view = m.findViewById<DrawingView>(R.id.drawMarkUpView)
        // The drawing view must be laid out before strokes are aimed at fractions of its size.
        assertTrue(view.width > 0)
        click(m, R.id.ivDone) // nothing drawn yet
        assertEquals("Do some work to save image", ShadowToast.getTextOfLatestToast())
        assertFalse(m.isFinishing)

        // Palette colour, a wide stroke; undo and redo.
        val blue = ContextCompat.getColor(m, IntentKeys.colors()[4])
        m.findViewById<RecyclerView>(R.id.rvColors).getChildAt(4).performClick()
        m.findViewById<SeekBar>(R.id.sbSize).progress = 29
        stroke(view, view.width * 0.2f, view.height * 0.25f, view.width * 0.8f, view.height * 0.25f)
        click(m, R.id.ivUndo)
        // Undo removes the one stroke, and Redo restores it.
        assertEquals(0, view.paths.size)
        click(m, R.id.ivRedo)
        assertEquals(1, view.paths.size)

        // Picker (opens on black) and half opacity for a second stroke.
        click(m, R.id.ivColorpicker)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        // Opacity 50 with the black from the picker gives the half-dark second stroke.
        m.findViewById<SeekBar>(R.id.sbOpacity).progress = 50
        stroke(view, view.width * 0.2f, view.height * 0.75f, view.width * 0.8f, view.height * 0.75f)

        click(m, R.id.ivDone)
        assertTrue(m.isFinishing)
        shadowOf(a).receiveResult(request, shadowOf(m).resultCode, shadowOf(m).resultIntent)
        Host.idle(1)
        // Read before the editor saves, so this is still the unmarked page.
        val before = BitmapFactory.decodeFile(page.path)
        val marked = edited(a)
        assertEquals(300 to 400, marked.width to marked.height)
        // y=100 is 25% of the page height, where the blue stroke was drawn.
        assertTrue(near(marked.getPixel(150, 100), blue, 2))
        val under = before.getPixel(150, 300)
        val half = marked.getPixel(150, 300)
        // Half-opacity black halves the luminance underneath, e.g. 150 becomes about 75, within 8.
        assertTrue(abs(lum(half) - lum(under) / 2) <= 8)
        // The middle row had no stroke, so it must stay within 3 per channel of the original.
        assertTrue(near(marked.getPixel(150, 200), before.getPixel(150, 200), 3))

        click(a, R.id.ivDone)
        assertTrue(a.isFinishing)
        // A wider tolerance, 24, once the page has been through JPEG.
        assertTrue(near(BitmapFactory.decodeFile(page.path).getPixel(150, 100), blue, 24))
    }

    @Test
    fun signatureIsSavedPlacedFlattenedAndDeleted() {
        val a = editor()
        click(a, R.id.ivDone)
        click(a, R.id.llSign)
        click(a, R.id.ivAddSign)
        val (request, s) = opened(a, MarkUpAndSignActivity::class.java)
        val pad = s.findViewById<DrawingView>(R.id.drawSignView)
        s.findViewById<SeekBar>(R.id.sbSize).progress = 40
        stroke(pad, pad.width * 0.1f, pad.height * 0.5f, pad.width * 0.9f, pad.height * 0.5f)
        click(s, R.id.ivDone)
        // The signature screen returns the signature's file path, which sits in signFolder.
        val path = shadowOf(s).resultIntent.getStringExtra(IntentKeys.signPathKey())!!
        assertEquals(IntentKeys.signFolder(), File(path).parent)
        val sign = BitmapFactory.decodeFile(path)
        assertEquals(Color.BLACK, sign.getPixel(sign.width / 2, sign.height / 2))
        // The stroke centre is black, while a point 5 px from the top is fully transparent, so the
        // background is not filled.
        assertEquals(0, Color.alpha(sign.getPixel(sign.width / 2, 5)))

        // Passing the result back adds one row to the signature list.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(s).resultIntent)
        Host.idle(1)
        val signs = a.findViewById<RecyclerView>(R.id.rvSign)
        assertEquals(1, signs.childCount)
        val sv = a.findViewById<StickerView>(R.id.stickerView)
        // Waits for the page image to load before placing stickers over it.
        Host.waitFor { a.findViewById<android.widget.ImageView>(R.id.ivEditImage).drawable != null }

        // Place, delete with the left-top icon, place again.
        signs.getChildAt(0).performClick()
        var c = sv.currentSticker!!.mappedCorners()
        // The first corner pair, c[0] and c[1], is the left-top delete icon, and tapping it
        // removes the sticker.
        touch(sv, MotionEvent.ACTION_DOWN, c[0], c[1]); touch(sv, MotionEvent.ACTION_UP, c[0], c[1])
        assertNull(sv.currentSticker)
        signs.getChildAt(0).performClick()

        // Drag it, then zoom it with the right-bottom icon.
        val start = sv.currentSticker!!.mappedCenter()
        touch(sv, MotionEvent.ACTION_DOWN, start[0], start[1])
        touch(sv, MotionEvent.ACTION_MOVE, start[0] + 40, start[1] + 30)
        touch(sv, MotionEvent.ACTION_UP, start[0] + 40, start[1] + 30)
        val moved = sv.currentSticker!!.mappedCenter()
        assertEquals(start[0] + 40, moved[0], 0.5f)
        c = sv.currentSticker!!.mappedCorners()
        // The sticker's top edge length, from corner 0 to corner 1.
        val width = hypot(c[2] - c[0], c[3] - c[1])
        touch(sv, MotionEvent.ACTION_DOWN, c[6], c[7])
        // Dragging the right-bottom corner (c[6], c[7]) to 1.2 times its distance from the centre
        // must scale the width by 1.2, within 1 px.
        touch(sv, MotionEvent.ACTION_MOVE, moved[0] + (c[6] - moved[0]) * 1.2f, moved[1] + (c[7] - moved[1]) * 1.2f)
        touch(sv, MotionEvent.ACTION_UP, moved[0] + (c[6] - moved[0]) * 1.2f, moved[1] + (c[7] - moved[1]) * 1.2f)
        c = sv.currentSticker!!.mappedCorners()
        assertEquals(width * 1.2f, hypot(c[2] - c[0], c[3] - c[1]), 1f)

        // The right-top icon saves: page and signature become one bitmap.
        val mid = floatArrayOf(sign.width / 2f, sign.height / 2f).also { sv.currentSticker!!.matrix.mapPoints(it) }
        val size = sv.width to sv.height
        touch(sv, MotionEvent.ACTION_DOWN, c[2], c[3]); touch(sv, MotionEvent.ACTION_UP, c[2], c[3])
        assertNull(sv.currentSticker)
        val flat = edited(a)
        // The flattened bitmap takes the sticker view's size.
        assertEquals(size, flat.width to flat.height)
        // It is dark at the signature's centre but lighter at y=10 in the same column.
        assertTrue(lum(flat.getPixel(mid[0].toInt(), mid[1].toInt())) < 40)
        assertTrue(lum(flat.getPixel(mid[0].toInt(), 10)) > 60)
        click(a, R.id.ivDone)
        assertTrue(a.isFinishing)
        val saved = BitmapFactory.decodeFile(page.path)
        assertTrue(lum(saved.getPixel(mid[0].toInt(), mid[1].toInt())) < 60)

        // The sign panel lists the saved signature again; its remove icon deletes it.
        val again = editor()
        click(again, R.id.ivDone)
        click(again, R.id.llSign)
        val list = again.findViewById<RecyclerView>(R.id.rvSign)
        assertEquals(1, list.childCount)
        list.getChildAt(0).findViewById<View>(R.id.ivRemoveSign).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvOk).performClick()
        Host.idle(1)
        assertFalse(File(path).exists())
        assertEquals(0, list.adapter!!.itemCount)
    }
}
