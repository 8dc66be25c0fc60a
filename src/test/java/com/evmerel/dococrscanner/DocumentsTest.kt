/*
 * Drives the document list, a folder's page grid and the page preview under Robolectric, against
 * real JPEG files and database rows written by saveDoc, and checks rows, files, started intents
 * and the PDFs produced. Before each test, setUp clears the process-wide database instance,
 * FileProvider's cached roots and AdManager's preview list, so no test sees another's state. A
 * test opens a screen that another screen started for a result by passing the recorded intent to
 * Host.follow, and it feeds results back with receiveResult, walking the same chain a user would.
 */
package com.evmerel.dococrscanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AdManager
import app.dialog.IntentKeys
import com.common.module.storage.AppPref
import com.evmerel.dococrscanner.activities.DocumentImagesActivity
import com.evmerel.dococrscanner.activities.EditDocumentsActivity
import com.evmerel.dococrscanner.activities.MyDocumentActivity
import com.evmerel.dococrscanner.activities.OpenCameraActivity
import com.evmerel.dococrscanner.activities.PreviewImagesActivity
import com.evmerel.dococrscanner.datalayers.database.AppDatabase
import com.evmerel.dococrscanner.datalayers.database.daos.MyDao
import com.evmerel.dococrscanner.datalayers.models.ImagesModel
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** My documents, a folder's pages and the page preview, with documents saved as the review screen saves them. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    /**
     * Rebuilt in each setUp from the freshly reset database, so saveDoc's writes and the reads in
     * paths go to the instance this test started with.
     */
    private lateinit var dao: MyDao

    @Before
    fun setUp() {
        // The database and FileProvider's roots are process-wide: start each test on its own files.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true; set(null, null) }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // This call comes after the reflection reset, so getInstance builds a new database instead
        // of handing back the previous test's.
        dao = AppDatabase.getInstance(Host.app)!!.myDao()!!
        // The list is static and outlives a test, so it is emptied here as well.
        AdManager.lstPreviewImages.clear()
    }

    /** Saves [pages] page files and their rows under one folderKey/date, as ShowImageActivity does. */
    private fun saveDoc(name: String, pages: Int, time: Long): List<String> {
        // mkdirs leaves an existing folder as it is, so repeated saves in one test share the
        // folder.
        val dir = File(IntentKeys.documentsFolder()).apply { mkdirs() }
        // Page i is (300 + 40·i) x 400 with green 40·i, so the pages differ. The file name is
        // "Scan" + time + i, e.g. time 1000 and i 2 give Scan10002.jpg.
        return (0 until pages).map { i ->
            val file = File(dir, "Scan$time$i.jpg")
            val bitmap = Bitmap.createBitmap(300 + 40 * i, 400, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).drawColor(Color.rgb(200, 40 * i, 90))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Rows are inserted in page order, and reorderIsPersisted compares paths() against
            // this returned order.
            dao.saveImages(ImagesModel(folderName = name, imagePath = file.path, date = time, folderKey = time))
            file.path
        }
    }

    /**
     * Idling first lets the RecyclerView lay out so the holder exists. The !! fails the test if
     * position i is not bound.
     */
    private fun row(rv: RecyclerView, i: Int): View = rv.also { Host.idle() }.findViewHolderForAdapterPosition(i)!!.itemView

    private fun clickInDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        Host.idle()
    }

    /**
     * Opens the options sheet from the folder row's share icon, then taps the given action inside
     * the sheet's dialog.
     */
    private fun sheet(act: MyDocumentActivity, folder: Int, action: Int) {
        val rv = act.findViewById<RecyclerView>(R.id.rvMyDocuments)
        row(rv, folder).findViewById<View>(R.id.ivShareFolder).performClick()
        Host.idle()
        clickInDialog(action)
    }

    /**
     * Loads the PDF with PdfBox and closes it after reading the page count.
     */
    private fun pageCount(file: File) = PDDocument.load(file).use { it.numberOfPages }

    private fun View.name() = findViewById<TextView>(R.id.tvFolderName).text.toString()

    /**
     * Returns image paths in the order the DAO gives them, which is the order the pages are
     * compared in.
     */
    private fun paths(name: String) = dao.getFolderImages(name).map { it.imagePath }

    @Test
    fun listsNewestFirstAndOpensFolder() {
        // Launched before any rows exist, so the empty view must be visible.
        val empty = Host.launch(MyDocumentActivity::class.java).get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.emptyViewHistory).visibility)
        saveDoc("Old", 1, 1_000L)
        saveDoc("New", 2, 2_000L)
        val act = Host.launch(MyDocumentActivity::class.java).get()
        val rv = act.findViewById<RecyclerView>(R.id.rvMyDocuments)
        assertEquals(View.GONE, act.findViewById<View>(R.id.emptyViewHistory).visibility)
        // "New" (time 2000) must sit above "Old" (time 1000): the list is newest first.
        assertEquals("New", row(rv, 0).name())
        // tvPage shows the folder's page count, 2 for "New".
        assertEquals("2", row(rv, 0).findViewById<TextView>(R.id.tvPage).text.toString())
        assertEquals("Old", row(rv, 1).name())
        row(rv, 0).performClick()
        // Tapping a row starts the folder screen for a result, with the folder name as an extra.
        val open = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals("New", open.getStringExtra(IntentKeys.folderNameKey()))
        // The followed intent opens the folder screen, whose adapter holds both of "New"'s pages.
        val docs = Host.follow(open).get()
        assertEquals(2, docs.findViewById<RecyclerView>(R.id.rvFolderImages).adapter!!.itemCount)
    }

    @Test
    fun exportsImagesAndPdfs() {
        // Registers a MediaStore provider under the "media" authority, so Save Image has somewhere
        // to insert the gallery files.
        Robolectric.setupContentProvider(com.android.providers.media.MediaStoreStub::class.java, "media")
        saveDoc("Doc", 3, 5_000L)
        val act = Host.launch(MyDocumentActivity::class.java).get()
        // Share images: one FileProvider URI a page.
        sheet(act, 0, R.id.tvShareImage)
        // The started intent is a chooser, so the real send intent is read from its EXTRA_INTENT.
        val send = shadowOf(act).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // distinct() reduces the URIs to one authority, which shows that all three come from the
        // app's FileProvider.
        assertEquals(listOf("com.evmerel.dococrscanner.provider"), uris.map { it.authority }.distinct())
        assertEquals(3, uris.size)
        // Share PDF: an A4 page an image.
        sheet(act, 0, R.id.tvSharePdf)
        val share = shadowOf(act).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // Share PDF writes cacheDir/Scanner/<folder>.pdf with one page per image, here 3.
        assertEquals(3, pageCount(File(act.cacheDir, "Scanner/Doc.pdf")))
        // Save PDF: the create-document result names where it goes.
        sheet(act, 0, R.id.tvSavePdf)
        val create = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        assertEquals("Doc.pdf", create.getStringExtra(Intent.EXTRA_TITLE))
        val target = File(act.filesDir, "saved.pdf")
        // A RESULT_OK carrying a file URI makes the activity write the PDF to that target.
        shadowOf(act).receiveResult(create, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        assertEquals(3, pageCount(target))
        // Save images into the gallery through MediaStore.
        sheet(act, 0, R.id.tvSaveImage)
        val gallery = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/DocScanner")
        // Counts only the files that decode as bitmaps, so stray non-image files do not count.
        assertEquals(3, gallery.listFiles()!!.count { BitmapFactory.decodeFile(it.path) != null })
    }

    @Test
    fun renamesWholeFolderButRefusesTakenName() {
        saveDoc("A", 1, 1_000L)
        saveDoc("B", 2, 2_000L)
        val act = Host.launch(MyDocumentActivity::class.java).get()
        // Row 0 is "B", which is newer (2000) than "A".
        sheet(act, 0, R.id.tvRename)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtPdfName).setText("A")
        clickInDialog(R.id.cvOk)
        // "A" is taken, so the rename is refused with a toast and B keeps both rows.
        assertEquals(act.getString(R.string.already_exist), ShadowToast.getTextOfLatestToast())
        assertEquals(2, paths("B").size)
        sheet(act, 0, R.id.tvRename)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtPdfName).setText("C")
        clickInDialog(R.id.cvOk)
        // The second rename moves every row of B to C, so none remain under B.
        assertEquals(0, paths("B").size)
        assertEquals(2, paths("C").size)
        val rv = act.findViewById<RecyclerView>(R.id.rvMyDocuments)
        assertEquals("C", row(rv, 0).name())
    }

    @Test
    fun deletesFolderFilesThenRows() {
        val files = saveDoc("Gone", 2, 1_000L)
        val act = Host.launch(MyDocumentActivity::class.java).get()
        sheet(act, 0, R.id.tvDeleteFolder)
        // After confirmation the files and rows go. With no folder left, the list shows its empty
        // view.
        clickInDialog(R.id.cvOk)
        assertTrue(files.none { File(it).exists() })
        assertEquals(0, paths("Gone").size)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.emptyViewHistory).visibility)
    }

    /**
     * Launches the folder screen directly with the name extra, skipping the list.
     */
    private fun openFolder(name: String) = Host.launch(DocumentImagesActivity::class.java,
        Intent(Host.app, DocumentImagesActivity::class.java).putExtra(IntentKeys.folderNameKey(), name)).get()

    @Test
    fun selectsSharesExportsAndDeletesPages() {
        val files = saveDoc("Doc", 3, 1_000L)
        val act = openFolder("Doc")
        val rv = act.findViewById<RecyclerView>(R.id.rvFolderImages)
        // A long click enters selection mode, which shows the bottom bar and the row's check mark.
        row(rv, 1).performLongClick()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.glBottom).visibility)
        assertEquals(View.VISIBLE, row(rv, 1).findViewById<View>(R.id.ivCheck).visibility)
        act.findViewById<View>(R.id.tvShare).performClick()
        val send = Host.nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only page 1 is selected, so one URI is shared.
        assertEquals(1, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        // Done selects all; the PDF holds the selected pages.
        act.findViewById<View>(R.id.ivDone).performClick()
        act.findViewById<View>(R.id.tvPdf).performClick()
        val view = shadowOf(act).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // single() fails unless exactly one PDF is in cacheDir/Scanner.
        val pdf = File(act.cacheDir, "Scanner").listFiles()!!.single { it.name.endsWith(".pdf") }
        assertEquals(3, pageCount(pdf))
        // Deleting every page removes files and rows and reports the folder gone; a page whose
        // file is already missing loses its row too.
        File(files[0]).delete()
        act.findViewById<View>(R.id.tvDelete).performClick()
        clickInDialog(R.id.cvOk)
        assertTrue(files.none { File(it).exists() })
        assertEquals(0, paths("Doc").size)
        // Deleting the last page finishes the screen with folderDeletedKey set to true.
        assertTrue(act.isFinishing)
        assertTrue(shadowOf(act).resultIntent.getBooleanExtra(IntentKeys.folderDeletedKey(), false))
    }

    @Test
    fun reorderIsPersisted() {
        val files = saveDoc("Doc", 3, 1_000L)
        val act = openFolder("Doc")
        // A finger's tap on the reorder icon, with the ad slot hidden: nothing may lie over it.
        val done = act.findViewById<View>(R.id.ivDone)
        // getLocationInWindow gives the icon's top-left in window coordinates. Adding half its
        // size aims the tap at the centre.
        val at = IntArray(2).also { done.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            act.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + done.width / 2f, at[1] + done.height / 2f, 0))
        Host.idle()
        // The rearrange hint, with "don't show again".
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.cbShowAgain).isChecked = true
        clickInDialog(R.id.cvOk)
        // The key is read with a default of true, so false proves the checked box was stored.
        assertFalse(AppPref.getInstance().sharedPreferences.getBoolean("IS_SHOW_AGAIN_REARRANGE_DIALOG", true))
        // Drag the first page onto the last, as ItemTouchHelper reports a drag.
        val rv = act.findViewById<RecyclerView>(R.id.rvReOrderImages)
        // Called only to idle and lay out the reorder list, so the holders below exist.
        row(rv, 0)
        // ItemTouchHelper attaches as an item decoration, and here it is the first one.
        val helper = rv.getItemDecorationAt(0) as ItemTouchHelper
        // The callback is a private field of ItemTouchHelper, so it is read by reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
        // Moving position 0 onto 2 must leave files[1], files[2], files[0] once Done stores the
        // order.
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(2)!!)
        act.findViewById<View>(R.id.ivDone).performClick()
        assertEquals(listOf(files[1], files[2], files[0]), paths("Doc"))
    }

    @Test
    fun addedPagesJoinTheFolderAndItsRename() {
        saveDoc("Doc", 2, 1_000L)
        val list = Host.launch(MyDocumentActivity::class.java).get()
        // The folder is opened through the list, so the list can later receive this screen's
        // result.
        row(list.findViewById(R.id.rvMyDocuments), 0).performClick()
        val open = shadowOf(list).nextStartedActivityForResult.intent
        val act = Host.follow(open).get()
        act.findViewById<View>(R.id.ivAddImage).performClick()
        val camera = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(OpenCameraActivity::class.java.name, camera.component!!.className)
        // addImageKey marks the camera launch as adding to an existing folder.
        assertTrue(camera.getBooleanExtra(IntentKeys.addImageKey(), false))
        // The camera hands back one cropped page, as ShowImageActivity's Done returns it.
        val crop = File(IntentKeys.croppedFolder(), "tempCropped777.jpg").apply { parentFile!!.mkdirs() }
        Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, crop.outputStream())
        // The JSON carries only cropBitmapPath. The 777 in the crop's name reappears in the saved
        // page, Scan777.jpg.
        val json = "[{\"scaledBitmapPath\":\"\",\"cropBitmapPath\":\"${crop.path}\",\"cropPoints\":[]}]"
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra(IntentKeys.croppedImagesKey(), json))
        // The new page is appended last under the same folder name.
        assertEquals(File(IntentKeys.documentsFolder(), "Scan777.jpg").path, paths("Doc").last())
        assertEquals(3, act.findViewById<RecyclerView>(R.id.rvFolderImages).adapter!!.itemCount)
        // Back in the list, the folder has three pages, and a rename takes all of them.
        shadowOf(list).receiveResult(open, Activity.RESULT_CANCELED, null)
        assertEquals("3", row(list.findViewById(R.id.rvMyDocuments), 0).findViewById<TextView>(R.id.tvPage).text.toString())
        sheet(list, 0, R.id.tvRename)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edtPdfName).setText("Renamed")
        clickInDialog(R.id.cvOk)
        // The added page shares the folder name, so the rename moves all three rows.
        assertEquals(3, paths("Renamed").size)
    }

    @Test
    fun previewPagesAdjustsEditsAndDeletes() {
        val files = saveDoc("Doc", 2, 1_000L)
        val docs = openFolder("Doc")
        row(docs.findViewById(R.id.rvFolderImages), 0).performClick()
        val open = shadowOf(docs).nextStartedActivityForResult.intent
        // The "pos" extra carries the tapped index, 0.
        assertEquals(0, open.getIntExtra("pos", -1))
        val preview = Host.follow(open).get()
        Host.idle()
        val count = preview.findViewById<TextView>(R.id.tvCount)
        // The counter is 1-based. On the first page the left arrow is hidden; after one step the
        // right arrow is hidden on the last page.
        assertEquals("1 / 2", count.text.toString())
        assertEquals(View.GONE, preview.findViewById<View>(R.id.ivLeftIndicator).visibility)
        preview.findViewById<View>(R.id.ivRightIndicator).performClick()
        Host.idle()
        assertEquals("2 / 2", count.text.toString())
        assertEquals(View.GONE, preview.findViewById<View>(R.id.ivRightIndicator).visibility)
        // Adjust: the crop view over the page, Crop writes the page back.
        preview.findViewById<View>(R.id.tvAdjust).performClick()
        val adjust = preview.findViewById<ViewGroup>(R.id.llAdjustLayout)
        // Adjust puts one crop view into llAdjustLayout. Crop removes it and writes the current
        // page, files[1], back as a decodable image.
        assertEquals(1, adjust.childCount)
        adjust.findViewById<View>(R.id.tvCrop).performClick()
        assertEquals(0, adjust.childCount)
        assertTrue(BitmapFactory.decodeFile(files[1]) != null)
        preview.findViewById<View>(R.id.tvEdit).performClick()
        val edit = Host.nextStarted()!!
        assertEquals(EditDocumentsActivity::class.java.name, edit.component!!.className)
        // Edit starts the editor on the page shown, files[1].
        assertEquals(files[1], edit.getStringExtra(IntentKeys.imagePathKey()))
        // Delete both pages: file and row go; the last one closes the preview.
        for (n in 1 downTo 0) {
            preview.findViewById<View>(R.id.tvDelete).performClick()
            clickInDialog(R.id.cvOk)
            assertEquals(n, paths("Doc").size)
        }
        assertTrue(files.none { File(it).exists() })
        assertTrue(preview.isFinishing)
        // Passing the preview's result back makes the folder screen finish and report the folder
        // deleted.
        shadowOf(docs).receiveResult(open, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertTrue(docs.isFinishing)
        assertTrue(shadowOf(docs).resultIntent.getBooleanExtra(IntentKeys.folderDeletedKey(), false))
    }
}
