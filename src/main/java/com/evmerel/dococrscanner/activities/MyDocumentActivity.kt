/*
 * Lists the scanned-document folders stored in the app database, newest first, and runs per-folder
 * actions chosen from an options sheet: delete, rename, save images to the gallery, save or share
 * a PDF, and share the images. Opening a folder's sheet first loads that folder's image paths into
 * selectedImagePaths, and the delete, save-image and share actions then read that list. Folder
 * positions are stored before launching the picker or folder screen, because the result callbacks
 * receive no position. Every launcher result clears isHomeClick, and returning from a folder
 * rebuilds the list from the database.
 */
package com.evmerel.dococrscanner.activities

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.adapter.FolderAdapter
import base.BaseActivity
import app.binding.ActivityMyDocumentBinding
import app.callback.FileNameCallback
import app.listener.FolderClickListener
import app.listener.ImageAnalyzer
import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.PermissionUtils
import app.dialog.getCacheFilePath
import app.dialog.openAppSettings
import app.dialog.openOrSharePdf
import app.dialog.pathToUri
import app.dialog.showDeleteDialog
import app.dialog.showFolderSheet
import app.dialog.showRenameDialog
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.datalayers.database.AppDatabase
import com.evmerel.dococrscanner.datalayers.database.daos.MyDao
import com.evmerel.dococrscanner.datalayers.models.ImagesModel
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class MyDocumentActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener, FolderClickListener {

    private lateinit var binding: ActivityMyDocumentBinding
    private var dao: MyDao? = null
    private val folderList = ArrayList<ImagesModel>()
    private lateinit var adapter: FolderAdapter
    /**
     * Image paths of the folder whose options sheet was opened last, filled by showFolderOptions;
     * the delete, gallery and share actions act on these paths, not on the position they receive.
     */
    private val selectedImagePaths = ArrayList<String>()
    /**
     * Folder index recorded by openFolder and read back in onDocumentImagesResult.
     */
    private var selectedFolderPosition = 0
    /**
     * Folder index kept across the document-picker round trip, since onSavePdfResult gets only the
     * chosen URI.
     */
    private var savePdfPosition = 0


    private val documentImagesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onDocumentImagesResult(it)
    }

    private val pdfShareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPdfShareResult(it)
    }


    private val shareImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onShareImageResult(it)
    }


    private val savePdfLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        onSavePdfResult(it)
    }

    /**
     * Builds the PDF from a fresh DAO query by folder name, not from selectedImagePaths, with one
     * A4 page per image, and writes it to the URI the user picked; the document is closed in
     * finally even if saving throws.
     */
    private fun onSavePdfResult(result: ActivityResult) {
        isHomeClick = false
        if (result.resultCode == RESULT_OK){
            // The URI comes from the ACTION_CREATE_DOCUMENT picker launched in the tvSavePdf
            // branch.
            val outputStream = contentResolver.openOutputStream(result.data?.data!!)
            val document = PDDocument()
            try {
                dao?.getFolderImages(folderList[savePdfPosition].folderName)?.forEach { doc ->
                    addImageToPdf(document, doc.imagePath)
                }
                document.save(outputStream)
                showToast(getString(R.string.saved_successfully), true)
            } finally {
                document.close()
            }
        }
    }

    override val menuResId: Int? = null

    override val listener: ImageAnalyzer get() = this

    private fun setUpEmptyView() {
        binding.documentsRecyclerView.setEmptyView(binding.emptyViewBinding.llEmptyViewMain)
        binding.documentsRecyclerView.setEmptyData(
            "You haven't scan any document", false,Typeface.BOLD
        )
    }

    private fun setUpClickListeners() {
        binding.othersToolbar.backImage.setOnClickListener(this)
    }

    private fun setUpRecyclerView() {
        // Appends to folderList rather than replacing it, so callers must clear the list first;
        // init calls this on an empty list and onDocumentImagesResult clears it beforehand.
        folderList.addAll(dao?.getImages() as ArrayList<ImagesModel>)
        // Comparing doc2 to doc1 gives descending order: dates 5 and 9 come out as 9, then 5, so
        // the newest folder is first.
        folderList.sortWith { doc1, doc2 ->
            doc2.date.compareTo(doc1.date)
        }
        // The adapter holds this same list object, so later edits to folderList only appear after
        // a notify call; each call replaces the previous adapter.
        adapter = FolderAdapter(folderList, this,this)
        binding.documentsRecyclerView.adapter = adapter
    }

    private fun onShareImageResult(result: ActivityResult){
        isHomeClick = false
    }

    private fun onPdfShareResult(result: ActivityResult) {
        isHomeClick = false
    }

    private fun init() {
        AdsUtils.loadAds(this)
        AdsUtils.loadBanner(this,binding.adLayout.adContainer)
        setUpToolbar()
        setUpClickListeners()
        setUpEmptyView()
        // dao must be set before setUpRecyclerView, which queries it straight away.
        dao = AppDatabase.getInstance(this)?.myDao()
        setUpRecyclerView()
    }

    private fun addImageToPdf(pdfDocument: PDDocument, imagePath: String) {
        try {
            val imageXObject = PDImageXObject.createFromFile(imagePath, pdfDocument)

            // Get A4 dimensions
            val pageSize = PDRectangle.A4

            // Scale the image to fit within A4 while preserving its aspect ratio
            val widthScale = pageSize.width / imageXObject.width
            val heightScale = pageSize.height / imageXObject.height
            // Taking the smaller ratio fits both sides, and it scales small images up as well. A
            // 1000x2000 image gives widthScale ≈ 0.595 and heightScale ≈ 0.421, so scale is 0.421
            // and the image becomes about 421x842 points.
            val scale = widthScale.coerceAtMost(heightScale)  // Ensure the image fits within the page

            // Calculate the scaled dimensions
            val scaledWidth = imageXObject.width * scale
            val scaledHeight = imageXObject.height * scale

            // Center the image on the A4 page
            val xOffset = (pageSize.width - scaledWidth) / 2
            // For that 421x842 image, xOffset ≈ (595 - 421) / 2 ≈ 87 and yOffset ≈ 0. A 300x300
            // image scales by about 1.98 to 595x595, giving yOffset ≈ 123.
            val yOffset = (pageSize.height - scaledHeight) / 2

            val page = PDPage(pageSize)
            pdfDocument.addPage(page)

            // use closes the content stream as soon as the image is drawn, before another page is
            // added or the document is saved.
            PDPageContentStream(pdfDocument, page).use { contentStream ->
                contentStream.drawImage(imageXObject, xOffset, yOffset, scaledWidth, scaledHeight)
            }
        } catch (e: IOException) {
            // A failing image is logged and skipped, so the document still saves with fewer pages;
            // the user is told.
            e.printStackTrace()
            showToast(getString(R.string.page_not_added), false)
        }
    }



    /**
     * Writes the PDF to the path from getCacheFilePath under the given name, then hands that path
     * to openOrSharePdf; the result comes back through pdfShareLauncher.
     */
    private fun sharePdf(list: ArrayList<String>, pdfName: String) {
        val pdfDocument = PDDocument()
        try {
            for (imagePath in list) {
                addImageToPdf(pdfDocument, imagePath)
            }
            val pdfPath = getCacheFilePath(pdfName, false)
            pdfDocument.save(pdfPath)
            openOrSharePdf(pdfPath, pdfShareLauncher, true)
        } finally {
            pdfDocument.close()
        }
    }

    private fun setUpToolbar() {
        binding.othersToolbar.toolbarTitleLayout.visibility = View.VISIBLE
        binding.othersToolbar.toolbarTitleText.text = getString(R.string.my_documents)
    }

    private fun onDocumentImagesResult(result: ActivityResult){
        isHomeClick = false
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (data?.getBooleanExtra(IntentKeys.folderDeletedKey(), false) == true) {
                folderList.removeAt(selectedFolderPosition)
            }
        }
        // The list is reloaded on every return, including a cancelled one, so changes made inside
        // the folder show up (added pages are saved again under a new folder key and date).
        folderList.clear()
        setUpRecyclerView()
    }

    /**
     * Dispatches on the id of the option tapped in the folder sheet; position indexes folderList.
     */
    private fun handleItemAction(view: View, position: Int) {
        when (view.id) {
            R.id.tvDeleteFolder -> {
                showDeleteDialog {
                    deleteFolderImages(position)
                }
            }

            R.id.tvRename -> {
                showRenameDialog(object : FileNameCallback {
                    override fun onNameEntered(text: String) {
                        // A null dao also counts as "not existing" here, so the rename goes ahead
                        // in that case.
                        if (dao?.isFolderExist(text) != true) {
                            val folderKey = folderList[position].folderKey
                            // Every list entry that shares the folder key triggers
                            // updateFolderName for that key; afterwards only the tapped row's
                            // in-memory name is changed and redrawn.
                            for (doc in folderList){
                                if (folderKey == doc.folderKey){
                                    dao?.updateFolderName(doc.folderKey, text)
                                }
                            }
                            folderList[position].folderName = text
                            adapter.notifyItemChanged(position)
                        } else {
                            showToast(getString(R.string.already_exist), true)
                        }
                    }
                }, folderList[position].folderName)
            }
            R.id.tvSaveImage -> {
                // From Android Q onward, images are inserted through MediaStore under
                // Pictures/<app folder>. Older versions copy the files directly, which needs
                // WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val contentValues = ContentValues()
                    var failed = false
                    for (imagePath in selectedImagePaths) {
                        val sourceFile = File(imagePath)
                        // One ContentValues object is reused across the loop; each put overwrites
                        // the previous image's values before the next insert.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Scan" + System.currentTimeMillis() + ".jpg")
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + File.separator + IntentKeys.appFolderName())
                        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
                        try {
                            contentResolver.openOutputStream(uri)!!.use { outputStream: OutputStream ->
                                FileInputStream(sourceFile).use { inputStream: InputStream ->
                                    val buffer = ByteArray(1024)
                                    var bytesRead: Int
                                    // read returns -1 at end of stream, so the > 0 test ends the
                                    // loop; bytesRead limits each write to the bytes actually
                                    // read.
                                    while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                                        outputStream.write(buffer, 0, bytesRead)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // The entry inserted for this image is removed, so no empty image is left.
                            contentResolver.delete(uri, null, null)
                            failed = true
                        }
                    }
                    // One toast covers the whole batch: any failed image gives save_failed. An
                    // empty path list reports success.
                    showToast(this.getString(if (failed) R.string.save_failed else R.string.saved_successfully), true)
                } else {
                    if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        saveImagesToGallery()
                    } else {
                        // Request code 1 is the code onRequestPermissionsResult checks before
                        // saving to the gallery once permission is granted.
                        PermissionUtils.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1
                        )
                    }
                }
            }

            R.id.tvSavePdf -> {
                savePdfPosition = position
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    type = "application/pdf"
                    // Suggests the folder name plus ".pdf" as the file name in the picker.
                    putExtra(Intent.EXTRA_TITLE, folderList[position].folderName + ".pdf")
                }
                savePdfLauncher.launch(intent)
            }

            R.id.tvShareImage -> {
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND_MULTIPLE
                    type = "image/*"
                    // mapNotNull drops any path for which pathToUri returns null, so only
                    // convertible images are shared.
                    val imageUris = selectedImagePaths.mapNotNull {
                        pathToUri(it, this@MyDocumentActivity)
                    }
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(imageUris))
                    // Lets the receiving app read the content URIs it is given.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                shareImageLauncher.launch(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.share_image)
                    )
                )
            }

            R.id.tvSharePdf -> {
                // Pages come from the paths loaded when the sheet was opened, and the folder name
                // becomes the PDF name.
                sharePdf(selectedImagePaths, folderList[position].folderName)
            }
        }
    }

    /**
     * A database row is removed only when its file existed and was deleted. The folder entry
     * leaves the list either way, and a full refresh follows because later positions shift.
     */
    private fun deleteFolderImages(position: Int) {
        for (imagePath in selectedImagePaths) {
            val file = File(imagePath)
            if (file.exists()) {
                if (file.delete()) {
                    dao?.deleteImage(imagePath)
                }
            }
        }
        folderList.removeAt(position)
        adapter.notifyDataSetChanged()
    }

    private fun onFolderOptionsClick(position: Int, view: View) {
       handleItemAction(view,position)
    }

    /**
     * The folder is passed by name, and the position is kept so the result handler can find it.
     */
    override fun openFolder(position: Int) {
        selectedFolderPosition = position
        val openFolderIntent = Intent(this,DocumentImagesActivity::class.java)
        openFolderIntent.putExtra(IntentKeys.folderNameKey(),folderList[position].folderName)
        documentImagesLauncher.launch(openFolderIntent)
    }

    override fun showFolderOptions(position: Int) {
        // Cleared first so paths from a previously opened sheet are not mixed in; this must run
        // before any handleItemAction branch reads the list.
        selectedImagePaths.clear()
        dao?.getFolderImages(folderList[position].folderName)?.forEach { doc ->
            selectedImagePaths.add(doc.imagePath)
        }
        showFolderSheet({ view ->
            onFolderOptionsClick(position,view)
        }, folderList[position].folderName,true)
    }

    /**
     * Behaviour depends on the launching intent: from MainActivity an ad is shown and the screen
     * finishes, and from ShowImage MainActivity is brought to the top with CLEAR_TOP. When neither
     * extra is set, nothing happens.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("isComeFromMainActivity", false)){
            AdsUtils.showAd(this)
            super.onBackPressed()
        }
        if (intent.getBooleanExtra("isComeFromShowImage",false)){
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(mainIntent)
        }
    }

    override fun onClick(view: View?) {
        // Only the toolbar back icon is handled, and it goes through onBackPressed so the same
        // intent-extra rules apply.
        if (view?.id == R.id.ivBack) {
            onBackPressed()
        }
    }

    override fun onComplete() {
        // Not used here
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyDocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun requestStoragePermission(requestCode:Int,view: View){
        // When no rationale is to be shown, the app settings screen is opened instead, since a
        // repeated request may not show the system dialog again.
        if (!PermissionUtils.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAppSettings(requestCode)
        } else {
            PermissionUtils.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1 )
        }
    }

    /**
     * Used before Android Q: copies each selected file into the public Pictures directory and
     * broadcasts a media-scanner request so the copy becomes visible to gallery apps.
     */
    private fun saveImagesToGallery() {
        for ((index, imagePath) in selectedImagePaths.withIndex()) {
            val sourceFile = File(imagePath)
            val galleryDir = File(Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_PICTURES)
            if (!galleryDir.exists()) {
                galleryDir.mkdirs()
            }
            // The index keeps names apart when two copies finish within the same millisecond.
            val fileFullName = "Scan" + System.currentTimeMillis() + "_" + index + ".jpg"
            val destFile = File(galleryDir, fileFullName)
            // copyTo does not overwrite by default and throws if destFile already exists, which is
            // why the name includes the index.
            val copiedFile = sourceFile.copyTo(destFile)
            val scanIntent =
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copiedFile))
            sendBroadcast(scanIntent)


        }
        showToast(this.getString(R.string.saved_successfully), true)

    }

    private fun onPermissionDenied(view: View) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 matches both permission requests made in this class; a grant goes
        // straight to the gallery copy, and a denial shows a dialog whose positive action asks
        // again or opens settings.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImagesToGallery()
            } else {
                PermissionUtils.showPermissionDialog(
                    this,
                    getString(R.string.storage_access),
                    getString(R.string.write_storage_permission_msg),
                    { view ->
                        requestStoragePermission(requestCode,view)
                    },
                    { view -> onPermissionDenied(view) }
                )
            }
        }
    }
}
