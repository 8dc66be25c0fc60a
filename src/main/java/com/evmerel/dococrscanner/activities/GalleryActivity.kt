/*
 * Shows the device's images grouped by folder, lets the user pick some, and returns them to the
 * caller as JSON. loadAllFolders runs queryFolders on an IO coroutine. buildFolderList takes each
 * bucket from the rows, findBucketCoverFile picks its cover, queryImagesInFolder fills it through
 * addImagesFromCursor, and an "All" folder at index 0 gathers every accepted image. Back on the
 * main thread the lists are swapped in and the adapters rebuilt. Taps go through onFolderSelected,
 * onImageClicked and onItemRemove, which share folderImages, selectedImages and the isSelected
 * flag on each model, and onClick ends the screen with the result.
 */
package com.evmerel.dococrscanner.activities

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import app.adapter.GalleryFolderAdapter
import app.adapter.GalleryImageAdapter
import app.adapter.OnItemRemoveListener
import app.adapter.SelectedImagesAdapter
import app.binding.ActivityGalleryBinding
import app.listener.GalleryClickListener
import app.listener.ImageAnalyzer
import com.google.gson.Gson
import com.evmerel.dococrscanner.R
import base.BaseActivity
import com.evmerel.dococrscanner.datalayers.models.AllImageModel
import com.evmerel.dococrscanner.datalayers.models.MediaModel
import app.dialog.IntentKeys
import java.io.File
import java.util.Vector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener, GalleryClickListener,
    OnItemRemoveListener {

    private lateinit var binding: ActivityGalleryBinding
    private lateinit var folderAdapter : GalleryFolderAdapter
    private lateinit var folderImagesAdapter : GalleryImageAdapter
    private lateinit var selectedImagesAdapter : SelectedImagesAdapter
    /**
     * -1 when the caller passed no limit (then up to 10 may be picked), 1 for a single pick that
     * returns at once, and any other value is an exact count that the next button demands.
     */
    private var selectionLimit : Int = 0
    /**
     * IO scope for the MediaStore queries; the scan loops poll its isActive, so cancelling it
     * stops them between cursor rows.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Index 0 is the "All" folder whenever the list is not empty; onItemRemove relies on it
     * holding every shown image.
     */
    private val folderList = ArrayList<AllImageModel>()
    /**
     * Images of the folder now shown; the image adapter is handed this list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private val folderImages = ArrayList<MediaModel>()
    /**
     * Picked images in pick order; they are the same model objects as in folderList, so a change
     * to isSelected on one shows in both.
     */
    private val selectedImages = ArrayList<MediaModel>()

    override val listener: ImageAnalyzer
        get() = this

    override val menuResId: Int?
        get() = null

    override fun onComplete() {}

    private fun init(){
        setupToolbar()
        setClickListeners()
        loadAllFolders()
        setupSelectedImagesAdapter()
        selectionLimit = intent.getIntExtra(IntentKeys.selectionLimitKey(), -1)
    }

    /**
     * Q is API level 29; queryFolders picks its projection by this check.
     */
    private fun isBelowAndroid10(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }

    private fun loadAllFolders(){
        // The loading view stays up until the main-thread block below has rebuilt both adapters.
        binding.llLoading.visibility = View.VISIBLE
        scope.launch {
            val folders = queryFolders(this@GalleryActivity, this)
            // The shared lists, adapters and views are only touched on the main thread, so two
            // loads (init and onResume) replace the lists one after the other.
            withContext(Dispatchers.Main) {
                // A reload (onResume) builds new models: the picked images are swapped for theirs,
                // marked, so a tap or onItemRemove finds them.
                selectedImages.replaceAll { selected -> folders.firstOrNull()?.lstImages?.firstOrNull { it.path == selected.path }?.apply { isSelected = true } ?: selected }
                folderList.clear()
                folderList.addAll(folders)
                folderImages.clear()
                if (folderList.isNotEmpty()) {
                    // The grid first shows folder 0, the "All" folder, so each load, including a
                    // reload, starts on every image.
                    folderImages.addAll(folderList[0].lstImages)
                }
                setupFolderAdapter()
                setupFolderImagesAdapter()
                binding.llLoading.visibility = View.GONE
            }
        }
    }

    /**
     * Lists one bucket's images newest first: the query sorts by modification date ascending and
     * addImagesFromCursor walks the cursor from its last row back. Dates 10, 20, 30 come out as
     * 30, 20, 10.
     */
    private fun queryImagesInFolder(bucketId: Int, context: Context, coroutineScope: CoroutineScope): Vector<MediaModel> {
        return Vector<MediaModel>().apply {
            val cursor: Cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED),
                "${MediaStore.Images.Media.BUCKET_ID}='$bucketId'",
                null,
                "${MediaStore.Images.Media.DATE_MODIFIED} ASC"
            )!!
            addImagesFromCursor(cursor, this, coroutineScope)
        }
    }

    /**
     * Query the bucket name and ID of every image, then build the folder list from them.
     */
    private fun queryFolders(context: Context, coroutineScope: CoroutineScope): ArrayList<AllImageModel> {
        val cursor: Cursor?
        val contentResolver = context.contentResolver

        // Below Android 10 the first column carries a DISTINCT prefix to ask for one row per
        // bucket; on later versions rows may repeat per image, and buildFolderList skips bucket
        // IDs it has already seen.
        if (isBelowAndroid10()) {
            cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    "DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID
                ),
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " ASC"
            )
        } else {
            cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID
                ),
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " ASC"
            )
        }

        return buildFolderList(context, cursor, coroutineScope)
    }

    /**
     * Build one folder per bucket ID from the query rows, plus an "All" folder holding every image.
     */
    private fun buildFolderList(context: Context, cursor: Cursor?, coroutineScope: CoroutineScope): ArrayList<AllImageModel> {
        val seenCoverPaths = HashSet<String>()
        val seenBuckets = HashSet<Int>()
        val folders = ArrayList<AllImageModel>()
        val contentResolver = context.contentResolver
        // A null or empty cursor gives an empty list with no "All" folder, and then the folder
        // strip gets no new adapter.
        if (cursor == null || !cursor.moveToFirst()) {
            cursor?.close()
            return folders
        }
        // Added first so it stays at index 0; its list grows as each folder is accepted below.
        val allFolderModel = AllImageModel("All", "All")
        folders.add(allFolderModel)
        while (coroutineScope.isActive) {
            val bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
            // add returns false for a bucket already seen, so each bucket is built at most once
            // even when the cursor repeats it.
            if (seenBuckets.add(bucketId)) {
                var folderName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                if (folderName.isNullOrEmpty()){
                    folderName = "internal"
                }

                // Buckets whose name starts with a dot are skipped together with their images, so
                // those images are not under "All" either.
                if (!folderName.startsWith(".")) {
                    // The cover is the newest file of the bucket that exists on disk; a missing or
                    // zero-length cover drops the whole bucket.
                    val cover = findBucketCoverFile(bucketId, contentResolver, coroutineScope)
                    if (cover != null && cover.length() > 0) {
                        val lstImages = queryImagesInFolder(
                            bucketId,
                            context = context,
                            coroutineScope = coroutineScope
                        )
                        // A bucket is kept only if no earlier bucket had the same cover path and
                        // the cover lies under the external storage root; the folder path is the
                        // cover's parent directory.
                        if (seenCoverPaths.add(cover.absolutePath) && cover.absolutePath.startsWith(Environment.getExternalStorageDirectory().absolutePath)) {
                            val folderPath = cover.parentFile.absolutePath
                            val folderModel = AllImageModel(folderName, folderPath)
                            folderModel.lstImages = lstImages
                            // add folder images to All folder
                            allFolderModel.lstImages.addAll(lstImages)
                            folders.add(folderModel)
                        }
                    }
                }
            }
            // The loop ends after the last row or once the scope is cancelled.
            if (!cursor.moveToNext()) {
                break
            }
        }
        cursor.close()
        val lstImages = folders[0].lstImages
        // Each folder's list is newest first on its own, but their concatenation is not, so "All"
        // is sorted again: folders with dates 30, 10 and 20 give 30, 10, 20, sorted to 30, 20, 10.
        if (lstImages.size > 1) {
            lstImages.sortWith(MediaDateDescComparator())
        }

        return folders
    }

    /**
     * Find the last cover available for the folder whose bucket ID is equal to parameter.
     */
    private fun findBucketCoverFile(bucketId: Int, resolver: ContentResolver, coroutineScope: CoroutineScope): File? {
        // Same bucket filter and ascending order as queryImagesInFolder, so walking from the end
        // checks the newest image first.
        val cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Files.FileColumns.DATA),
            "${MediaStore.Images.Media.BUCKET_ID}='$bucketId'",
            null,
            "${MediaStore.Images.Media.DATE_MODIFIED} ASC"
        )
        return findFirstExistingFile(cursor, coroutineScope)
    }

    private fun setupFolderImagesAdapter() {
        // A new adapter on each load; it gets folderImages only when at least one folder was
        // found.
        folderImagesAdapter = GalleryImageAdapter(this, this)
        if (folderList.size > 0) {
            folderImagesAdapter.setImages(folderImages)
        }
        binding.rvGallery.adapter = folderImagesAdapter
    }

    private fun setupFolderAdapter() {
        if (folderList.size > 0) {
            folderAdapter = GalleryFolderAdapter(folderList, this, this)
            binding.rvFolders.adapter = folderAdapter
        }
    }

    /**
     * Walk the cursor from its last row and return the first path that exists on the disk,
     * closing the cursor.
     */
    private fun findFirstExistingFile(cursor: Cursor?, coroutineScope: CoroutineScope): File? {
        // The cursor is closed on every path.
        if (cursor != null && cursor.moveToLast()) {
            // Walks back towards older rows until a path exists on disk; if cancellation stops the
            // loop midway, null comes back as if no file was found.
            while (coroutineScope.isActive) {
                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                if (!TextUtils.isEmpty(filePath)) {
                    val file = File(filePath)
                    if (file.exists() && filePath.isNotEmpty()) {
                        cursor.close()
                        return file
                    }
                }
                if (!cursor.moveToPrevious()) {
                    break
                }
            }
        }
        cursor?.close()
        return null
    }

    /**
     * Fill the Vector with images from the cursor, until the cursor is finished or the scope
     * is no longer active.
     */
    private fun addImagesFromCursor(
        cursor: Cursor?, vector: Vector<MediaModel>, coroutineScope: CoroutineScope
    ) {
        // moveToLast returns false on an empty cursor, leaving the vector empty.
        if (cursor == null || !cursor.moveToLast()) {
            cursor?.close()
            return
        }
        // Cancellation leaves the vector holding only the rows read so far.
        while (coroutineScope.isActive) {
            val filePath =
                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
            val dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
            if (!TextUtils.isEmpty(filePath)) {
                vector.add(MediaModel(filePath, dateModified))
            }
            if (!cursor.moveToPrevious()) {
                break
            }
        }
        cursor.close()
    }

    private fun setClickListeners(){
        binding.toolbarOthers.backImage.setOnClickListener(this)
        binding.ivNext.setOnClickListener(this)
    }

    private fun setupSelectedImagesAdapter(){
        selectedImagesAdapter = SelectedImagesAdapter(this, this)
        binding.rvSelected.adapter = selectedImagesAdapter
    }

    private fun setupToolbar(){
        val toolbar = binding.toolbarOthers
        toolbar.toolbarTitleLayout.visibility = View.VISIBLE
        toolbar.toolbarTitleText.visibility = View.VISIBLE
        toolbar.toolbarTitleText.text = getString(R.string.all)
    }

    /**
     * position indexes folderList, where 0 is "All"; the grid list is refilled in place and
     * scrolled back to the top.
     */
    override fun onFolderSelected(position: Int) {
        if (folderList.size>0){
            binding.toolbarOthers.toolbarTitleText.text = folderList[position].folderName
            folderImages.clear()
            folderImages.addAll(folderList[position].lstImages)
            folderImagesAdapter.setImages(folderImages)
            binding.rvGallery.scrollToPosition(0)
        }
    }

    /**
     * position indexes folderImages. The row and the selected strip are refreshed after every
     * branch, even when a toast refused the pick.
     */
    override fun onImageClicked(position: Int) {
        if (!folderImages.isNullOrEmpty()) {
            if (folderImages[position].isSelected) {
                // click to unselect image
                folderImages[position].isSelected = false
                selectedImages.remove(folderImages[position])
            } else {
                // click to select image
                if (selectionLimit == -1) {
                    binding.rlSelected.visibility = View.VISIBLE
                    if (selectedImages.size < 10) {
                        folderImages[position].isSelected = true
                        selectedImages.add(folderImages[position])
                    } else {
                        showToast(getString(R.string.cannot_select_more_image), true)
                    }
                } else if (selectionLimit == 1) {
                    // Single pick: the tapped image is returned at once, serialized with Gson
                    // under selectedImagesKey, and the screen closes.
                    folderImages[position].isSelected = true
                    selectedImages.add(folderImages[position])
                    val intent = Intent().apply {
                        putExtra(
                            IntentKeys.selectedImagesKey(),
                            Gson().toJson(selectedImages)
                        )
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    // limit image selection
                    if (selectedImages.size < selectionLimit) {
                        binding.rlSelected.visibility = View.VISIBLE
                        folderImages[position].isSelected = true
                        selectedImages.add(folderImages[position])
                    } else {
                        showToast(getString(R.string.cannot_select_more_image), true)
                    }
                }
            }
        }
        folderImagesAdapter.notifyItemChanged(position)
        selectedImagesAdapter.setImages(selectedImages)
    }

    /**
     * position indexes selectedImages. The model is looked up in the "All" list to clear its flag,
     * then each row of the shown folder holding that entry is redrawn, and only then is it dropped
     * from selectedImages, since the lookup reads it first.
     */
    override fun onItemRemove(position: Int) {
        val model = selectedImages[position]
        val index = folderList[0].lstImages.indexOf(model)
        folderList[0].lstImages[index].apply {
            isSelected = false
        }
        // The shown folder may not hold the image, so every row is checked rather than one index.
        for (i in 0 until folderImages.size){
            if (folderImages[i] == folderList[0].lstImages[index]){
                folderImagesAdapter.notifyItemChanged(i)
            }
        }
        selectedImages.removeAt(position)
        selectedImagesAdapter.setImages(selectedImages)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.ivNext -> {
                if (!selectedImages.isNullOrEmpty()) {
                    // With no limit any non-empty selection is returned; otherwise the count must
                    // equal the limit exactly, so a limit of 3 with 2 picked shows "Please select
                    // 3 image".
                    if (selectionLimit == -1) {
                        val intent = Intent().apply {
                            putExtra(
                                IntentKeys.selectedImagesKey(), Gson().toJson(selectedImages)
                            )
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    } else if (selectedImages.size == selectionLimit) {
                        val intent = Intent().apply {
                            putExtra(
                                IntentKeys.selectedImagesKey(), Gson().toJson(selectedImages)
                            )
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        showToast("Please select $selectionLimit image", true)
                    }
                } else {
                    showToast(getString(R.string.select_any_image), true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a folder scan still running, between cursor rows.
        scope.cancel()
    }

    /**
     * Rescans MediaStore each time the screen comes back, so images added meanwhile appear; the
     * rebuilt adapters reopen on the "All" folder.
     */
    override fun onResume() {
        super.onResume()
        loadAllFolders()
    }
}
