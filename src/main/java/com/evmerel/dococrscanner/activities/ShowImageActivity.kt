/*
 * Shows the pages of a scan in a swipeable pager and lets the user re-crop, edit or delete a page,
 * then either hand all pages back or save them. Pages passed in the launching intent as a JSON
 * list go through the same pipeline: decode, scale down, find corners, warp, and write the scaled
 * and cropped copies to files. Each result is appended to the shared AdManager.croppedImages list,
 * which the adapter, click handlers and save path all read and change, using viewpager.currentItem
 * as the index. The isScanningImages and isAdjusting flags decide whether clicks and back presses
 * act, close the crop editor or leave the screen.
 */
package com.evmerel.dococrscanner.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.datalayers.database.AppDatabase
import com.evmerel.dococrscanner.datalayers.models.ImagesModel
import com.evmerel.dococrscanner.datalayers.models.MediaModel
import com.evmerel.dococrscanner.datalayers.models.ShowCroppedImageModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BaseActivity
import app.adapter.CroppedImageAdapter
import app.binding.ActivityShowImageBinding
import app.binding.LayoutAdjustImageBinding
import app.listener.ImageAnalyzer
import app.callback.FileNameCallback
import com.evmerel.dococrscanner.utils.calculateResizedDimensions
import com.evmerel.dococrscanner.utils.findCornerPoints
import com.evmerel.dococrscanner.utils.warpToCorners
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.clearTempFolders
import app.dialog.formatDateTime
import app.dialog.saveScaledAndCropped
import app.dialog.showDeleteDialog
import app.dialog.showSaveFileDialog
import app.dialog.splitAndGetSecond

class ShowImageActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener {

    private lateinit var binding: ActivityShowImageBinding

    private lateinit var viewPagerAdapter: CroppedImageAdapter

    /**
     * Set on the main thread before the background scan starts and cleared only inside its Main
     * block, so onClick and onBackPressed ignore input for the whole scan.
     */
    private var isScanningImages = false

    /**
     * True only while a crop editor view sits in llAdjustLayout; while it is set, back closes the
     * editor instead of leaving the screen.
     */
    private var isAdjusting = false

    /**
     * Runs the gallery scan; onDestroy cancels it, so the loop stops at its next isActive check.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override val menuResId: Int? = null

    /**
     * setupViewPager must run before getGalleryImages, because the scan's completion block calls
     * setImages on the lateinit adapter, and onResume relies on it too.
     */
    private fun init() {
        AdsUtils.loadAds(this)
        AdsUtils.loadBanner(this, binding.adsBlock.adContainer)
        setUpToolbar()
        setupViewPager()
        getGalleryImages()
        setClickListeners()
    }

    override val listener: ImageAnalyzer
        get() = this@ShowImageActivity

    override fun onComplete() {

    }

    // Scans an image and adds it to the cropped image list
    private fun scanAndAddImage(path: String) {
        val bitmap = BitmapFactory.decodeFile(path)
        val scaled = scaleBitmapToLimit(bitmap)
        // Corners are searched on the scaled bitmap, with the decoded bitmap's full width and
        // height passed alongside it.
        val corners = findCornerPoints(scaled, Size(bitmap.width, bitmap.height))
        val warped = warpToCorners(scaled, corners)
        // Both saved paths are kept with the corner points, so the crop editor can later reopen
        // the scaled image with the points found here.
        val savedPaths = saveScaledAndCropped(scaled, warped)

        AdManager.croppedImages.add(
            ShowCroppedImageModel(
                savedPaths.first,
                savedPaths.second,
                corners
            )
        )
    }

    private fun scaleBitmapToLimit(original: Bitmap): Bitmap {
        // Height is passed before width, with a limit of 2000.0; the returned dimensions are
        // doubles and are truncated by toInt before scaling.
        val dims = calculateResizedDimensions(
            original.height,
            original.width,
            2000.0
        )
        // The last argument turns on filtering, which smooths the image when it is shrunk.
        return Bitmap.createScaledBitmap(
            original,
            dims.calculatedWidth.toInt(),
            dims.calculatedHeight.toInt(),
            true
        )
    }

    // Loads the images passed in the intent and adds them to the cropped image list
    private fun getGalleryImages() {
        val selectedImagesJson = intent.getStringExtra(IntentKeys.mediaJsonKey())

        if (selectedImagesJson != null) {
            isScanningImages = true
            binding.lottieLayer.visibility = View.VISIBLE
            // Decoding and scanning every selected image is slow, so it runs on the IO dispatcher;
            // views are only touched again inside the Main block below. The scope is cancelled
            // when the screen is destroyed, which stops the scan between images.
            scope.launch {
                // The TypeToken keeps the generic element type, so Gson builds MediaModel objects
                // rather than plain maps; parsing also runs off the main thread.
                val selectedMedia: ArrayList<MediaModel> = Gson().fromJson(
                    selectedImagesJson,
                    object : TypeToken<ArrayList<MediaModel>>() {}.type
                )
                for (mediaModel in selectedMedia) {
                    // Cancellation is only seen between images; an image already being scanned is
                    // finished and appended first.
                    if (!isActive) break
                    scanAndAddImage(mediaModel.path)
                }
                withContext(Dispatchers.Main) {
                    // The adapter receives the whole shared list, including pages that were there
                    // before this scan, because scanAndAddImage only appends.
                    viewPagerAdapter.setImages(AdManager.croppedImages)
                    binding.lottieLayer.visibility = View.GONE
                    binding.countText.text =
                        "${binding.viewpager.currentItem + 1} / ${AdManager.croppedImages.size}"
                    isScanningImages = false
                }
            }
        }
    }

    // Shows the crop editor
    private fun showCropEditor(
        scaledPath: String,
        cornerPoints: Array<Point>,
        cropBitmapPath: String
    ) {
        // Each call inflates a fresh editor and adds it to llAdjustLayout; Crop and Cancel remove
        // only their own view, while onBackPressed removes all of them.
        isAdjusting = true
        binding.othersBar.doneImage.visibility = View.GONE
        binding.llAdjustLayout.visibility = View.VISIBLE
        val bindingImage = LayoutAdjustImageBinding.inflate(
            layoutInflater,
            binding.llAdjustLayout,
            false
        )
        binding.llAdjustLayout.addView(bindingImage.root)
        val bitmap = BitmapFactory.decodeFile(scaledPath)
        bindingImage.cropImageView.setImageToCrop(bitmap, cornerPoints)
        bindingImage.tvCrop.setOnClickListener {
            // The entry is looked up by the pager position at the time Crop is tapped. Its cropped
            // file is overwritten as a JPEG at quality 100, and the scaled file is left as is, so
            // a later adjust starts again from the same scaled image with the saved points.
            AdManager.croppedImages[binding.viewpager.currentItem].apply {
                this.cropPoints = bindingImage.cropImageView.cropPoints
                this.cropBitmapPath = cropBitmapPath
                this.scaledBitmapPath = scaledPath
                val cropped = bindingImage.cropImageView.getCroppedBitmap()
                val fos = FileOutputStream(File(cropBitmapPath))
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            }
            // Rebinding only the current page is enough, since only that entry changed.
            viewPagerAdapter.notifyItemChanged(binding.viewpager.currentItem)
            binding.llAdjustLayout.removeView(bindingImage.root)
            isAdjusting = false
            binding.othersBar.doneImage.visibility = View.VISIBLE
        }
        // Cancel leaves the list entry and both files unchanged.
        bindingImage.tvCancel.setOnClickListener {
            binding.othersBar.doneImage.visibility = View.VISIBLE
            isAdjusting = false
            binding.llAdjustLayout.removeView(bindingImage.root)
        }
    }

    // sets up the toolbar
    private fun setUpToolbar() {
        binding.othersBar.apply {
            doneImage.visibility = View.VISIBLE
            // The title is stamped when the screen opens; the save dialog later gets a new name
            // from a fresh buildScanName call.
            toolbarTitleText.text = buildScanName()
            // The save icon appears only for non-camera flows, matching the save branch of the
            // done handler.
            if (!AdManager.fromCamera) doneImage.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_save_file,
                    null
                )
            )
        }
    }

    // builds a scan name
    private fun buildScanName(): String =
        "Scan-" + formatDateTime(System.currentTimeMillis())

    private fun setClickListeners() {
        binding.ivLeftIndicator.setOnClickListener(this)
        binding.ivRightIndicator.setOnClickListener(this)
        binding.adjustText.setOnClickListener(this)
        binding.editText.setOnClickListener(this)
        binding.deleteText.setOnClickListener(this)
        binding.othersBar.backImage.setOnClickListener(this)
        binding.othersBar.doneImage.setOnClickListener(this)
    }

    // sets up the viewPager
    private fun setupViewPager() {
        // Arrows are shown here only if more than one page already exists; pages added later by
        // the scan get their arrows from the page callback.
        if (AdManager.croppedImages.size > 1) {
            binding.ivLeftIndicator.visibility = View.VISIBLE
            binding.ivRightIndicator.visibility = View.VISIBLE
        }
        viewPagerAdapter = CroppedImageAdapter(AdManager.croppedImages, this)
        binding.viewpager.adapter = viewPagerAdapter

        binding.viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(pos: Int) {
                super.onPageSelected(pos)
                // For example, with 4 pages, position 0 shows "1 / 4" with only the right arrow,
                // position 3 shows "4 / 4" with only the left arrow, and positions 1 and 2 show
                // both.
                binding.countText.text = "${pos + 1} / ${AdManager.croppedImages.size}"
                if (AdManager.croppedImages.size > 1) {
                    when (pos) {
                        0 -> {
                            // First item; only right arrow visible
                            binding.ivLeftIndicator.visibility = View.GONE
                            binding.ivRightIndicator.visibility = View.VISIBLE
                        }

                        AdManager.croppedImages.size - 1 -> {
                            // Last item; only left arrow visible
                            binding.ivLeftIndicator.visibility = View.VISIBLE
                            binding.ivRightIndicator.visibility = View.GONE
                        }

                        else -> {
                            // Middle items; both arrows visible
                            binding.ivLeftIndicator.visibility = View.VISIBLE
                            binding.ivRightIndicator.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    // Handles click events
    override fun onClick(view: View?) {
        // While scanning, every click is dropped, including the back icon and done.
        if (isScanningImages) return
        when (view?.id) {
            R.id.ivLeftIndicator -> {
                // The bounds checks keep currentItem within 0 to size - 1, so taps at either end
                // do nothing.
                if (binding.viewpager.currentItem > 0) binding.viewpager.currentItem -= 1
            }

            R.id.ivRightIndicator -> {
                if (binding.viewpager.currentItem < AdManager.croppedImages.size - 1) binding.viewpager.currentItem += 1
            }

            R.id.tvAdjust -> {
                val selectedImage = AdManager.croppedImages[binding.viewpager.currentItem]

                showCropEditor(
                    scaledPath = selectedImage.scaledBitmapPath,
                    cornerPoints = selectedImage.cropPoints,
                    cropBitmapPath = selectedImage.cropBitmapPath
                )
            }

            R.id.tvEdit -> {
                val intent = Intent(this, EditDocumentsActivity::class.java)
                intent.putExtra(
                    IntentKeys.imagePathKey(),
                    AdManager.croppedImages[binding.viewpager.currentItem].cropBitmapPath
                )
                startActivity(intent)
            }

            R.id.tvDelete -> {
                // The index is captured before the dialog opens, so the delete acts on the page
                // shown when Delete was tapped, even if the pager moves in the meantime.
                val selectedImageIndex = binding.viewpager.currentItem
                showDeleteDialog { deleteCurrentImage(selectedImageIndex, it) }
            }

            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.ivDone -> {
                if (AdManager.fromCamera) {
                    // Return the result to the calling activity
                    val resultIntent = Intent()
                    // The whole shared list is serialised with Gson, so the caller gets every
                    // page's paths and crop points, not just the current one.
                    resultIntent.putExtra(IntentKeys.isCroppedKey(), true)
                    resultIntent.putExtra(
                        IntentKeys.croppedImagesKey(),
                        Gson().toJson(AdManager.croppedImages)
                    )
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                    // The ad is requested after finish, while this activity is still a valid
                    // context.
                    AdsUtils.showAd(this)
                } else {
                    showSaveFileDialog(object : FileNameCallback {
                        override fun onNameEntered(name: String) {
                            val myDao = AppDatabase.getInstance(this@ShowImageActivity)?.myDao()
                            // A name that already exists in the database only shows a toast;
                            // nothing is moved or saved, and the user has to tap done again.
                            val isFolderExist = myDao!!.isFolderExist(name)
                            if (!isFolderExist) {
                                saveAllToNamedFolder(name)
                            } else {
                                showToast(
                                    getString(R.string.already_exist),
                                    true
                                )
                            }
                        }
                    }, buildScanName())
                }
            }
        }
    }

    // Deletes the current image
    private fun deleteCurrentImage(selectedImageIndex: Int, view: View?) {
        // The entry is removed only if both files existed and were deleted. Because && stops
        // early, a missing cropped file means the scaled file is not touched and the list stays as
        // it was.
        if (deleteFileIfExists(AdManager.croppedImages[selectedImageIndex].cropBitmapPath) &&
            deleteFileIfExists(AdManager.croppedImages[selectedImageIndex].scaledBitmapPath)
        ) {
            AdManager.croppedImages.removeAt(selectedImageIndex)
            viewPagerAdapter.notifyItemRemoved(selectedImageIndex)
            // The counter reads currentItem after the removal has been reported, so it reflects
            // whichever page the pager now shows.
            binding.countText.text =
                "${binding.viewpager.currentItem + 1} / ${AdManager.croppedImages.size}"
            if (AdManager.croppedImages.size > 1) {
                when (binding.viewpager.currentItem) {
                    0 -> {
                        // First item; only right arrow visible
                        binding.ivLeftIndicator.visibility = View.GONE
                        binding.ivRightIndicator.visibility = View.VISIBLE
                    }

                    AdManager.croppedImages.size - 1 -> {
                        // Last item; only left arrow visible
                        binding.ivLeftIndicator.visibility = View.VISIBLE
                        binding.ivRightIndicator.visibility = View.GONE
                    }

                    else -> {
                        // Middle items; Both arrows visible
                        binding.ivLeftIndicator.visibility = View.VISIBLE
                        binding.ivRightIndicator.visibility = View.VISIBLE

                    }
                }
            } else {
                // With one page or none left, navigation arrows are meaningless, so both are
                // hidden.
                binding.ivLeftIndicator.visibility = View.GONE
                binding.ivRightIndicator.visibility = View.GONE
            }

            // Deleting the last page leaves the screen the same way as back, including the
            // type-based list clearing.
            if (AdManager.croppedImages.isEmpty()) {
                onBackPressed()
            }
        }
    }

    private fun deleteFileIfExists(path: String): Boolean {
        val file = File(path)
        // Returns false both for a missing file and for a delete that fails.
        return file.exists() && file.delete()
    }

    // Moves all cropped images into the documents folder and stores them in the database
    private fun saveAllToNamedFolder(folderName: String) {
        val targetDir = File(IntentKeys.documentsFolder())
        // mkdir creates only the last folder of the path, so its parent must already exist.
        if (!targetDir.exists()) targetDir.mkdir()

        // One timestamp is shared by every page of this save, so all rows get the same date and
        // folderKey, which groups them with folderName.
        val now = System.currentTimeMillis()
        for (item in AdManager.croppedImages) {
            val srcFile = File(item.cropBitmapPath)
            val baseName = srcFile.nameWithoutExtension
            // The destination name is "Scan" plus whatever splitAndGetSecond returns for the
            // cropped file's base name, always with a .jpg extension.
            val name = "Scan${splitAndGetSecond(baseName)}.jpg"
            val dstFile = File(targetDir, name)

            // renameTo moves only the cropped file. A row is written only when the move succeeds,
            // so a page that fails to move is skipped without notice.
            if (srcFile.renameTo(dstFile)) {
                AppDatabase.getInstance(this)?.myDao()?.saveImages(
                    ImagesModel(
                        folderName = folderName,
                        imagePath = dstFile.path,
                        date = now,
                        folderKey = now
                    )
                )
            }
        }

        // The temp folders are cleared and the list emptied after the loop, whether or not every
        // move succeeded, so the next screen starts with no pending pages.
        clearTempFolders()
        AdManager.croppedImages.clear()
        val intent = Intent(this, MyDocumentActivity::class.java)
        intent.putExtra("isComeFromShowImage", true)
        startActivity(intent)
        AdsUtils.showAd(this)
    }

    override fun onBackPressed() {
        if (isAdjusting) {
            isAdjusting = false
            binding.othersBar.doneImage.visibility = View.VISIBLE
            // removeAllViews clears every editor view, even if several were stacked by repeated
            // Adjust taps.
            binding.llAdjustLayout.removeAllViews()
        } else {
            // Leaving is blocked while the gallery scan is still running, and the scanned images
            // are then kept.
            if (!isScanningImages) when (AdManager.selectedType) {
                // The list is cleared only when the selected type matches the id-card or single
                // string; for other types the pages stay in the shared list for the previous
                // screen.
                getString(R.string.id_card), getString(R.string.single) -> AdManager.croppedImages
                    .clear()
            }
            if (!isScanningImages) super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShowImageBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After cancel, the loop stops at its next check and the Main completion block does not
        // run.
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on every resume picks up any changes other screens made to the shared list
        // while this one was in the background.
        viewPagerAdapter.setImages(AdManager.croppedImages)
    }

}
