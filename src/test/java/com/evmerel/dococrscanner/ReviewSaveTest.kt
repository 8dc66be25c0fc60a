/*
 * Robolectric tests that drive the page review screen (ShowImageActivity) and the Room DAO behind
 * saved documents. setUp resets the process-wide database singleton and the AdManager scan state.
 * Each test then either hands gallery photos to the screen as JSON media or fills
 * AdManager.croppedImages through cameraScan, which runs the same corner finding, warping and
 * saving steps as the camera. Tests click buttons and dialog views, letting the main looper run
 * through Host helpers. They then check the page files, the DAO rows, the toasts and the intents
 * or activity results produced.
 */
package com.evmerel.dococrscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.Size
import android.view.View
import android.widget.EditText
import app.dialog.AdManager
import app.dialog.IntentKeys
import app.dialog.saveScaledAndCropped
import com.evmerel.dococrscanner.activities.EditDocumentsActivity
import com.evmerel.dococrscanner.activities.MyDocumentActivity
import com.evmerel.dococrscanner.activities.ShowImageActivity
import com.evmerel.dococrscanner.datalayers.database.AppDatabase
import com.evmerel.dococrscanner.datalayers.models.ImagesModel
import com.evmerel.dococrscanner.datalayers.models.MediaModel
import com.evmerel.dococrscanner.datalayers.models.ShowCroppedImageModel
import com.evmerel.dococrscanner.utils.views.CropImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.android.OpenCVLoader
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.evmerel.dococrscanner.utils.findCornerPoints
import com.evmerel.dococrscanner.utils.warpToCorners
import java.io.File

/** Review scanned pages (ShowImageActivity), adjust, delete, save as a document (Room). */
@RunWith(RobolectricTestRunner::class)
class ReviewSaveTest {
    /**
     * A getter rather than a stored val, so each use asks AppDatabase for its current instance,
     * the one rebuilt after setUp cleared the field, not a database closed by an earlier test.
     */
    private val dao get() = AppDatabase.getInstance(Host.app)!!.myDao()!!

    @Before
    fun setUp() {
        // The database and the scan state are process-wide; each test starts as a fresh install.
        val instance = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        // Pages, the camera flag and the document type live in AdManager statics and would carry
        // over between tests without these three resets.
        AdManager.croppedImages.clear()
        AdManager.fromCamera = false
        AdManager.selectedType = Host.app.getString(R.string.document)
        OpenCVLoader.initDebug() // the camera screen loads OpenCV before any scan
        Host.startProviders()
    }

    /** A light page on a dark table, as a photo of a document. */
    private fun photo(name: String, text: String, scale: Float = 1f): File {
        // The bitmap and the canvas are scaled together, so the drawing below always uses 800 x
        // 1000 coordinates; with scale 3 the bitmap is 2400 x 3000 and the page covers 360..2040
        // by 450..2580.
        val bitmap = Bitmap.createBitmap((800 * scale).toInt(), (1000 * scale).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        // Dark surround and white page give the contrast the corner search needs; the page is 680
        // - 120 = 560 wide and 860 - 150 = 710 high.
        canvas.drawColor(Color.rgb(40, 40, 40))
        canvas.drawRect(120f, 150f, 680f, 860f, Paint().apply { color = Color.WHITE })
        canvas.drawText(text, 180f, 400f, Paint().apply { color = Color.BLACK; textSize = 70f })
        val file = File(Host.app.cacheDir, name)
        // Saved as JPEG, so the edges the scan finds are softened and the size checks below allow
        // some tolerance.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    /** A page scanned as the camera does it: corners found, warped, both files saved, model added. */
    private fun cameraScan(text: String) {
        val bitmap = BitmapFactory.decodeFile(photo("$text.jpg", text).path)
        // Corners are found in the decoded bitmap's own pixel size, so they match the bitmap
        // handed to warpToCorners.
        val corners = findCornerPoints(bitmap, Size(bitmap.width, bitmap.height))
        // The pair of saved paths goes into the model in its returned order, and the corners are
        // kept so Adjust can reopen the crop at them.
        val paths = saveScaledAndCropped(bitmap, warpToCorners(bitmap, corners))
        AdManager.croppedImages.add(ShowCroppedImageModel(paths.first, paths.second, corners))
        Thread.sleep(5) // files are named by the millisecond
    }

    /**
     * Reads the most recently created dialog, so it must be called only after the click that opens
     * the wanted dialog.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * ivDone opens the name dialog, and idling lets it show before its field is filled; the second
     * idle lets the save run before callers check the result.
     */
    private fun saveAs(activity: ShowImageActivity, name: String) {
        activity.findViewById<View>(R.id.ivDone).performClick()
        Host.idle()
        (dialogView(R.id.edtPdfName) as EditText).setText(name)
        dialogView(R.id.cvSave).performClick()
        Host.idle()
    }

    /**
     * A missing or unreadable file makes decodeFile return null, so this throws rather than
     * returning a size.
     */
    private fun size(path: String) = BitmapFactory.decodeFile(path).let { it.width to it.height }

    @Test
    fun galleryPagesSavedAsDocument() {
        // Two gallery pictures handed over as OpenCameraActivity.openShowImageActivity does.
        val media = listOf(MediaModel(photo("a.jpg", "ONE").path), MediaModel(photo("b.jpg", "TWO", 3f).path))
        val intent = Intent(Host.app, ShowImageActivity::class.java)
            .putExtra(IntentKeys.mediaJsonKey(), Gson().toJson(media))
        val activity = Host.launch(ShowImageActivity::class.java, intent).get()
        val lottie = activity.findViewById<View>(com.module.R.id.lottie_layer_name)
        // The loading layer hides once the gallery pictures have been scanned, so
        // AdManager.croppedImages is complete after this wait.
        Host.waitFor { lottie.visibility == View.GONE }
        assertEquals("1 / 2", activity.findViewById<android.widget.TextView>(R.id.tvCount).text.toString())
        // The checks below assume the pages keep the order of the media list: a.jpg first, then
        // b.jpg.
        val pages = AdManager.croppedImages.map { it.cropBitmapPath }
        // The page found on the photo is kept, not the table around it (page is 560 x 710; the
        // large photo is scaled to 2000 px high first, its page to 1120 x 1420).
        val (w, h) = size(pages[0])
        // The found page should be about 560 x 710; a size near 800 x 1000 would mean the table
        // was kept.
        assertTrue("$w x $h", w in 500..620 && h in 650..770)
        val (w2, h2) = size(pages[1])
        // 3000 px scaled to 2000 is a factor of 2/3, so the 1680 x 2130 page becomes 1120 x 1420.
        assertTrue("$w2 x $h2", w2 in 1060..1180 && h2 in 1360..1480)

        saveAs(activity, "Receipts")
        val rows = dao.getFolderImages("Receipts")
        assertEquals(2, rows.size)
        // Both pages share one folder key and one date, so they form a single document.
        assertEquals(1, rows.map { it.folderKey }.toSet().size)
        assertEquals(1, rows.map { it.date }.toSet().size)
        val docs = File(IntentKeys.documentsFolder())
        rows.forEachIndexed { i, row ->
            val file = File(row.imagePath)
            assertEquals(docs, file.parentFile)
            // The saved file takes the temporary page's name with "Scan" in place of the
            // "tempCropped" prefix, so a page named tempCropped5.jpg is saved as Scan5.jpg.
            assertEquals("Scan" + File(pages[i]).name.removePrefix("tempCropped"), file.name)
            assertTrue(file.exists())
        }
        // After saving, the temporary pages and both working folders are gone.
        assertTrue(AdManager.croppedImages.isEmpty())
        assertFalse(File(IntentKeys.croppedFolder()).exists() || File(IntentKeys.scaledFolder()).exists())

        val next = Host.nextStarted()!!
        assertEquals(MyDocumentActivity::class.java.name, next.component!!.className)
        // Launches the started intent, so the documents list is checked as the user would see it
        // next.
        val documents = Host.follow(next).get()
        Host.idle()
        assertTrue(Host.texts(documents.window.decorView).contains("Receipts"))
    }

    @Test
    fun backDuringIdCardGalleryScanKeepsThePages() {
        AdManager.selectedType = Host.app.getString(R.string.id_card)
        val media = listOf(MediaModel(photo("front.jpg", "FRONT", 3f).path), MediaModel(photo("back.jpg", "BACK", 3f).path))
        val activity = Host.launch(ShowImageActivity::class.java, Intent(Host.app, ShowImageActivity::class.java)
            .putExtra(IntentKeys.mediaJsonKey(), Gson().toJson(media))).get()
        // Back while the second side is still being scanned: the screen stays, no page is lost.
        Host.waitFor { AdManager.croppedImages.size == 1 }
        activity.onBackPressed()
        Host.waitFor { activity.findViewById<View>(com.module.R.id.lottie_layer_name).visibility == View.GONE }
        assertFalse(activity.isFinishing)
        // Both sides are present after the wait, so the scan was allowed to finish rather than
        // being dropped.
        assertEquals(2, AdManager.croppedImages.size)
    }

    @Test
    fun existingNameRefused() {
        // A folder named Receipts already exists before the scan, so saving under that name must
        // be refused.
        dao.saveImages(ImagesModel(folderName = "Receipts", imagePath = "/x/Scan1.jpg", date = 1, folderKey = 1))
        cameraScan("ONE")
        val activity = Host.launch(ShowImageActivity::class.java).get()
        saveAs(activity, "Receipts")
        assertEquals(Host.app.getString(R.string.already_exist), ShadowToast.getTextOfLatestToast())
        // The refused save adds no row, keeps the page and its file, and starts no activity.
        assertEquals(1, dao.getFolderImages("Receipts").size)
        assertEquals(1, AdManager.croppedImages.size)
        assertTrue(File(AdManager.croppedImages[0].cropBitmapPath).exists())
        assertNull(Host.nextStarted())

        // Deleting the last page leaves the screen.
        activity.findViewById<View>(R.id.tvDelete).performClick()
        // cvOk confirms the delete dialog; with one page left the screen finishes.
        dialogView(R.id.cvOk).performClick()
        assertTrue(AdManager.croppedImages.isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun adjustDeleteAndReturnPagesToFolder() {
        cameraScan("ONE")
        cameraScan("TWO")
        AdManager.fromCamera = true // the camera was opened to add pages to a folder
        val controller = Host.launch(ShowImageActivity::class.java)
        val activity = controller.get()
        val adjustLayout = activity.findViewById<android.view.ViewGroup>(R.id.llAdjustLayout)
        val page = AdManager.croppedImages[0]
        val before = size(page.cropBitmapPath)

        // Cancel leaves the page as it was.
        activity.findViewById<View>(R.id.tvAdjust).performClick()
        activity.findViewById<View>(R.id.tvCancel).performClick()
        // No children in the adjust layout means the adjust panel was removed.
        assertEquals(0, adjustLayout.childCount)
        assertEquals(before, size(page.cropBitmapPath))

        // Crop with corners moved in: the page file is rewritten with the smaller area.
        page.cropPoints = arrayOf(Point(200, 200), Point(500, 200), Point(500, 600), Point(200, 600))
        activity.findViewById<View>(R.id.tvAdjust).performClick()
        val crop = activity.findViewById<CropImageView>(R.id.cropImageView)
        assertEquals(page.cropPoints.toList(), crop.cropPoints.toList())
        activity.findViewById<View>(R.id.tvCrop).performClick()
        assertEquals(0, adjustLayout.childCount)
        val (w, h) = size(page.cropBitmapPath)
        // 500 - 200 = 300 and 600 - 200 = 400, each allowed to vary by up to 10 px.
        assertTrue("$w x $h", w in 290..310 && h in 390..410)

        // Delete the second page through the dialog: its files go, one page is left.
        val pager = activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager)
        // The right indicator moves the pager to the second page; idling lets the page change
        // settle.
        activity.findViewById<View>(R.id.ivRightIndicator).performClick()
        Host.idle()
        assertEquals(1, pager.currentItem)
        val gone = AdManager.croppedImages[1]
        activity.findViewById<View>(R.id.tvDelete).performClick()
        dialogView(R.id.cvOk).performClick()
        Host.idle()
        assertFalse(File(gone.cropBitmapPath).exists() || File(gone.scaledBitmapPath).exists())
        // Only the first page object is left, so the delete took the current page, not the first
        // one.
        assertEquals(listOf(page), AdManager.croppedImages.toList())
        assertEquals("1 / 1", activity.findViewById<android.widget.TextView>(R.id.tvCount).text.toString())
        // With a single page there is nowhere to go back to, so the left indicator is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivLeftIndicator).visibility)

        // Edit opens the editor on the page file.
        activity.findViewById<View>(R.id.tvEdit).performClick()
        val edit = Host.nextStarted()!!
        assertEquals(EditDocumentsActivity::class.java.name, edit.component!!.className)
        assertEquals(page.cropBitmapPath, edit.getStringExtra(IntentKeys.imagePathKey()))

        // Done returns the pages to the camera, in the form DocumentImagesActivity reads.
        activity.findViewById<View>(R.id.ivDone).performClick()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // With fromCamera set, Done returns the pages as JSON in the result instead of saving; the
        // adjusted corners travel with them.
        assertTrue(result.getBooleanExtra(IntentKeys.isCroppedKey(), false))
        val type = object : TypeToken<ArrayList<ShowCroppedImageModel>>() {}.type
        val back: ArrayList<ShowCroppedImageModel> = Gson().fromJson(result.getStringExtra(IntentKeys.croppedImagesKey()), type)
        assertEquals(page.cropBitmapPath, back.single().cropBitmapPath)
        assertEquals(Point(200, 200), back.single().cropPoints[0])
    }

    @Test
    fun daoQueries() {
        // Both rows of folder A share key 10, so a rename by key must reach both of them.
        dao.saveImages(ImagesModel(folderName = "A", imagePath = "/d/a1.jpg", date = 10, folderKey = 10))
        dao.saveImages(ImagesModel(folderName = "A", imagePath = "/d/a2.jpg", date = 10, folderKey = 10))
        dao.saveImages(ImagesModel(folderName = "B", imagePath = "/d/b1.jpg", date = 20, folderKey = 20))
        // Three rows give two entries, so getImages yields one row per folder.
        assertEquals(listOf("A", "B"), dao.getImages().map { it.folderName }.sorted())
        assertTrue(dao.isFolderExist("B"))
        assertFalse(dao.isFolderExist("C"))

        // Rename by key: every row of folder A, none of B.
        dao.updateFolderName(10, "C")
        assertEquals(listOf("/d/a1.jpg", "/d/a2.jpg"), dao.getFolderImages("C").map { it.imagePath })
        assertFalse(dao.isFolderExist("A"))
        assertEquals(1, dao.getFolderImages("B").size)

        // Reorder: a row's path is replaced by id.
        val c = dao.getFolderImages("C")
        // Swapping the paths by id keeps the rows in place, so the order read back swaps too.
        dao.update(c[0].id, "/d/a2.jpg")
        dao.update(c[1].id, "/d/a1.jpg")
        assertEquals(listOf("/d/a2.jpg", "/d/a1.jpg"), dao.getFolderImages("C").map { it.imagePath })

        // Delete by path removes that row only.
        dao.deleteImage("/d/a2.jpg")
        assertEquals(listOf("/d/a1.jpg"), dao.getFolderImages("C").map { it.imagePath })
        // Folders C and B remain, one entry each, so getImages still returns 2.
        assertEquals(2, dao.getImages().size)
    }
}
