/*
 * Exercises the gallery picker with Robolectric. Pictures are written as JPEGs under external
 * storage, MediaStoreStub is registered as the "media" provider, and GalleryActivity is started
 * either directly or from OpenCameraActivity's gallery button. The helpers wait for the folder
 * load to end and advance the main looper after each tap, so RecyclerView rows are bound before
 * their view holders are looked up. One test follows picked pages through review into cropped
 * images and then into the OCR screen. The other checks the selection limits, removal from the
 * selected strip, and the selection kept across a stop and restart.
 */
package com.evmerel.dococrscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AdManager
import app.dialog.IntentKeys
import com.android.providers.media.MediaStoreStub
import com.evmerel.dococrscanner.activities.GalleryActivity
import com.evmerel.dococrscanner.activities.OcrTextActivity
import com.evmerel.dococrscanner.activities.OpenCameraActivity
import com.evmerel.dococrscanner.activities.ShowImageActivity
import com.evmerel.dococrscanner.datalayers.models.MediaModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Gallery import from MediaStore into the document scan and OCR, and its selection rules. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    @Before
    fun setUp() {
        // Starts the startup provider and grants camera, image and notification permissions before
        // any activity is built, so no screen stops at a permission prompt.
        Host.startProviders()
        shadowOf(Host.app).grantPermissions(*Host.permissions)
        // "media" is the MediaStore authority, so the gallery's MediaStore queries reach
        // MediaStoreStub.
        Robolectric.setupContentProvider(MediaStoreStub::class.java, "media")
    }

    /** A light page with large text on a dark background, saved as a JPEG under external storage. */
    private fun picture(folder: String, name: String): File {
        // The picture is 600 by 800 pixels, and the OCR part of the import test later asserts that
        // the captured bitmap is still 600 wide.
        val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A dark background around a light rectangle at 90..510 by 110..690 gives the page a
        // high-contrast edge.
        canvas.drawColor(Color.rgb(40, 40, 40))
        val paint = Paint().apply { color = Color.rgb(245, 245, 235) }
        canvas.drawRect(90f, 110f, 510f, 690f, paint)
        paint.color = Color.BLACK
        paint.textSize = 70f
        canvas.drawText("HELLO", 150f, 330f, paint)
        canvas.drawText("WORLD", 150f, 450f, paint)
        val file = File(Environment.getExternalStorageDirectory(), "$folder/$name")
        // The folder part of the path is what the import test expects to see listed as a folder
        // name.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /**
     * Advances the main looper's clock by 100 ms, which runs posted layout and animation work so
     * RecyclerView binds its rows.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.rvGallery)

    /** The gallery once its folder load has ended, as a user sees it. */
    private fun gallery(intent: Intent): ActivityController<GalleryActivity> {
        val c = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup()
        // Folder loading has ended once llLoading is GONE; waitFor idles the looper every 20 ms
        // and fails after 60 s.
        Host.waitFor { c.get().findViewById<View>(R.id.llLoading).visibility == View.GONE }
        frames()
        return c
    }

    private fun galleryWithLimit(limit: Int?) = gallery(Intent(Host.app, GalleryActivity::class.java).apply {
        // With null no extra is put, so the gallery uses its own default, which selectionRules
        // expects to be 10.
        if (limit != null) putExtra(IntentKeys.selectionLimitKey(), limit)
    })

    /** Taps row [position] of a list (or the view [child] inside it). */
    private fun tap(list: RecyclerView, position: Int, child: Int? = null) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out, and frames() lets the scroll take effect.
        list.scrollToPosition(position)
        frames()
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (child == null) item else item.findViewById(child)).performClick()
        frames()
    }

    /**
     * Returns ivCheck's visibility for that row, which the tests expect to be VISIBLE while the
     * row is selected and GONE otherwise.
     */
    private fun checkMark(a: Activity, position: Int) =
        grid(a).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivCheck).visibility

    /**
     * The result intent carries the selection as a JSON array under selectedImagesKey, and
     * TypeToken keeps the MediaModel element type for Gson.
     */
    private fun picked(a: Activity): List<MediaModel> = Gson().fromJson(
        shadowOf(a).resultIntent.getStringExtra(IntentKeys.selectedImagesKey()),
        object : TypeToken<ArrayList<MediaModel>>() {}.type)

    /** The camera screen's gallery button, the gallery's answer handed back to it. */
    private fun importInto(type: Int, pick: (GalleryActivity) -> Unit): OpenCameraActivity {
        // Sets the mode string the camera screen reads, taken from a string resource such as
        // R.string.document or R.string.ocr.
        AdManager.selectedType = Host.app.getString(type)
        val camera = Host.launch(OpenCameraActivity::class.java).get()
        camera.findViewById<View>(R.id.llCameraGallery).performClick()
        // Keeps the for-result intent sent to the gallery, because the same intent must be handed
        // back to receiveResult below.
        val toGallery = shadowOf(camera).nextStartedActivityForResult.intent
        // Drains the application's started-activity queue so that later nextStarted or peek calls
        // only see starts made after this point.
        while (Host.nextStarted() != null) Unit
        val gallery = gallery(toGallery).get()
        pick(gallery)
        // The gallery must already have finished, on Next or on the single tap, before its result
        // code and intent are passed to the camera.
        assertTrue(gallery.isFinishing)
        shadowOf(camera).receiveResult(toGallery, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        return camera
    }

    @Test
    fun importsPicturesIntoDocumentScanAndOcr() {
        // Two pages in Scans and one file in Other make three images under All.
        val pages = listOf(picture("Scans", "page1.jpg"), picture("Scans", "page2.jpg"))
        picture("Other", "x.png")
        // Sets camera.stub.image to the first page before the camera screen opens.
        System.setProperty("camera.stub.image", pages[0].path)

        val camera = importInto(R.string.document) { gallery ->
            assertEquals(listOf("All", "Other", "Scans"), Host.texts(gallery.findViewById(R.id.rvFolders)).sorted())
            assertEquals(3, grid(gallery).adapter!!.itemCount)
            val folders = gallery.findViewById<RecyclerView>(R.id.rvFolders)
            // Folder row order is not fixed, so the test searches the three rows for the one whose
            // only text is "Scans".
            tap(folders, (0 until 3).first { Host.texts(folders.getChildAt(it)) == listOf("Scans") })
            assertEquals("Scans", gallery.findViewById<android.widget.TextView>(com.module.R.id.tvToolbarTitle).text)
            assertEquals(2, grid(gallery).adapter!!.itemCount)
            tap(grid(gallery), 0)
            tap(grid(gallery), 1)
            gallery.findViewById<View>(R.id.ivNext).performClick()
        }
        // The camera starts the review screen some time after it receives the gallery result, so
        // the test polls for a for-result start.
        Host.waitFor { shadowOf(camera).peekNextStartedActivityForResult() != null }
        val toReview = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(ShowImageActivity::class.java.name, toReview.component!!.className)
        Host.follow(toReview)
        // Waits until the cropped list holds two entries, one for each picked page.
        Host.waitFor { AdManager.croppedImages.size == 2 }
        for (page in AdManager.croppedImages) {
            assertTrue(page.cropBitmapPath.startsWith(IntentKeys.croppedFolder()))
            assertTrue(File(page.cropBitmapPath).length() > 0)
        }

        // OCR asks for one image: the first tap returns it, and it goes to the OCR screen.
        val ocrCamera = importInto(R.string.ocr) { gallery -> tap(grid(gallery), 0) }
        // In OCR mode the next screen is started with a plain start, not for a result, so the test
        // polls peekNextStartedActivity.
        Host.waitFor { shadowOf(ocrCamera).peekNextStartedActivity() != null }
        val toOcr = shadowOf(ocrCamera).nextStartedActivity
        assertEquals(OcrTextActivity::class.java.name, toOcr.component!!.className)
        assertEquals(600, AdManager.capturedBitmap!!.width)
    }

    @Test
    fun selectionRules() {
        // Eleven pictures are one more than the default limit of ten.
        repeat(11) { picture("Many", "p$it.jpg") }

        // No limit given: up to 10, the 11th is refused with a toast.
        var g = galleryWithLimit(null).get()
        // The first ten taps select; the eleventh is refused and shows the
        // cannot_select_more_image toast.
        for (i in 0 until 11) tap(grid(g), i)
        assertEquals(Host.app.getString(R.string.cannot_select_more_image), ShadowToast.getTextOfLatestToast())
        g.findViewById<View>(R.id.ivNext).performClick()
        assertEquals(10, picked(g).size)

        // A limit of 3: Next needs exactly three.
        g = galleryWithLimit(3).get()
        // With only two of the three required images selected, Next leaves the screen open.
        tap(grid(g), 0)
        tap(grid(g), 1)
        g.findViewById<View>(R.id.ivNext).performClick()
        assertFalse(g.isFinishing)
        tap(grid(g), 2)
        // The fourth tap is over the limit of 3, so the result still holds three images.
        tap(grid(g), 3)
        g.findViewById<View>(R.id.ivNext).performClick()
        assertEquals(3, picked(g).size)

        // Removal from the selected strip, also after the screen came back to the foreground.
        val c = galleryWithLimit(null)
        g = c.get()
        tap(grid(g), 0)
        tap(grid(g), 1)
        // Stopping and restarting reloads the folder, so the test waits for loading again; row 0
        // must still show its check mark.
        c.pause().stop().restart().start().resume()
        Host.waitFor { g.findViewById<View>(R.id.llLoading).visibility == View.GONE }
        frames()
        assertEquals(View.VISIBLE, checkMark(g, 0))
        val strip = g.findViewById<RecyclerView>(R.id.rvSelected)
        // Removes strip entry 0, which corresponds to grid row 0, through its ivRemove button.
        tap(strip, 0, R.id.ivRemove)
        assertEquals(1, strip.adapter!!.itemCount)
        // Tapping row 1 again deselects it, which empties the strip; the earlier strip removal
        // also cleared the check mark on row 0.
        tap(grid(g), 1)
        assertEquals(0, strip.adapter!!.itemCount)
        assertEquals(View.GONE, checkMark(g, 0))
        tap(grid(g), 2)
        g.findViewById<View>(R.id.ivNext).performClick()
        // Only row 2 is selected now, so one image is picked while the grid still lists all 11.
        assertEquals(1, picked(g).size)
        assertEquals(11, grid(g).adapter!!.itemCount)
    }
}
