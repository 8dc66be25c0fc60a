/*
 * Runs a document-camera screen. Each capture is delivered to onFrame, which turns the frame into
 * a bitmap and rotates and scales it, then finds the corners, warps the image to them and saves
 * it, all on an IO coroutine. Back on the main thread, the result is routed by the mode held in
 * AdManager.selectedType. A horizontal picker sets that mode: document collects a batch, ID card
 * collects a front and then a back, single goes to review after one capture, and OCR sends the
 * warped bitmap to OcrTextActivity. Gallery picks pass a storage-permission check, go to
 * GalleryActivity and come back through the same mode routing, while AdManager carries the mode,
 * the cropped-image list, the fromCamera flag and the OCR bitmap between screens.
 */
package com.evmerel.dococrscanner.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.camera.core.ImageProxy
import base.BaseActivity
import app.binding.ActivityOpenCameraBinding
import app.camera.view.CameraXView
import app.camera.view.FrameConsumer
import app.dialog.AdManager
import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.PermissionUtils
import app.dialog.clearTempFolders
import app.dialog.openAppSettings
import app.dialog.saveScaledAndCropped
import com.evmerel.dococrscanner.utils.calculateResizedDimensions
import com.evmerel.dococrscanner.utils.findCornerPoints
import com.evmerel.dococrscanner.utils.imageProxyToBitmap
import com.evmerel.dococrscanner.utils.rotateBitmap
import com.evmerel.dococrscanner.utils.warpToCorners
import app.listener.ImageAnalyzer
import androidx.activity.result.contract.ActivityResultContracts
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.datalayers.models.MediaModel
import com.evmerel.dococrscanner.datalayers.models.ShowCroppedImageModel
import com.evmerel.dococrscanner.utils.views.HorizontalPicker
import org.opencv.android.BaseLoaderCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.content.res.ResourcesCompat
import org.opencv.android.OpenCVLoader

/**
 * Receives captured frames as FrameConsumer, exposes itself as the ImageAnalyzer, takes picker
 * selections, and handles all four buttons through one click handler.
 */
class OpenCameraActivity : BaseActivity(), FrameConsumer, ImageAnalyzer, HorizontalPicker.OnItemSelectedListener, View.OnClickListener {
    private lateinit var binding: ActivityOpenCameraBinding
    private var cameraPreview: CameraXView? = null
    /**
     * Set to true in onClick when a capture starts and reset at the end of onFrame's main-thread
     * block. While it is true, taps on capture, batch and gallery only show a toast.
     */
    private var capturing: Boolean = false
    /**
     * Assigned in init before anything can launch on scope. onBackPressed cancels it, which also
     * cancels frame processing still running in scope.
     */
    private lateinit var job: Job

    /**
     * Lazy so that the scope is built on first use, after init has assigned job; reading job
     * earlier would throw because it is lateinit. Coroutines launched here run on the IO
     * dispatcher as children of job.
     */
    private val scope by lazy {
        CoroutineScope(job + Dispatchers.IO)
    }

    /**
     * Used by onResume. initAsync reports through this callback, and when initDebug has already
     * loaded OpenCV, onResume calls it directly with status 0, which this override ignores.
     */
    private val openCvCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            // Only non-zero status codes are passed on to the default handling
            if (status != 0) super.onManagerConnected(status)
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it starts, as registerForActivityResult requires.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onGalleryResult)

    /**
     * Review screens opened from the gallery, from captures and from the batch button all report
     * back to finishWithCroppedResult.
     */
    private val showImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::finishWithCroppedResult)

    /**
     * Resizes to the dimensions that calculateResizedDimensions returns for a 2000 limit,
     * truncating them to whole pixels, with filtering on. Used for captured frames and for gallery
     * images in OCR mode.
     */
    private fun scaleBitmap(bitmap: Bitmap): Bitmap {
        val dimensions = calculateResizedDimensions(
            height = bitmap.height,
            width = bitmap.width,
            maxDimensionSize = 2000.0
        )
        return Bitmap.createScaledBitmap(
            bitmap,
            dimensions.calculatedWidth.toInt(),
            dimensions.calculatedHeight.toInt(),
            true
        )
    }

    /**
     * Restores the picker to the mode stored in AdManager: index 2 for ID card (which also shows
     * its label), 1 for document and 0 for OCR. Single, an empty value or any other value leaves
     * the picker unchanged.
     */
    private fun restoreSpinnerSelection() {
        when (AdManager.selectedType) {
            getString(R.string.id_card) -> {
                binding.idCardLabel.visibility = View.VISIBLE
                binding.picker.setSelection(2)
            }

            getString(R.string.document) -> {
                binding.picker.setSelection(1)
            }

            getString(R.string.ocr) -> {
                binding.picker.setSelection(0)
            }
        }
    }

    private fun setupSpinner() {
        binding.picker.setTypeface(ResourcesCompat.getFont(this, R.font.semibold))
        binding.picker.setOnItemSelectedListener(this)
    }

    /**
     * The result is passed on only when it is OK and carries a true cropped flag. In that case the
     * cropped-images JSON is copied into a new intent and this screen finishes. Any other result
     * keeps the camera open and leaves the gathered images in AdManager.
     */
    private fun finishWithCroppedResult(result: ActivityResult) {
        setSkipAd(false)
        if (result.resultCode == Activity.RESULT_OK &&
            result.data?.getBooleanExtra(IntentKeys.isCroppedKey(), false) == true
        ) {
            val croppedImagesJson = result.data?.getStringExtra(IntentKeys.croppedImagesKey())
            val resultIntent = Intent().apply {
                putExtra(IntentKeys.croppedImagesKey(), croppedImagesJson)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
            //INFO: Reset the flag
            AdManager.fromCamera = false
        }
    }

    /**
     * Starts each session with emptied temp folders and an empty shared list, then adds a
     * CameraXView that is given this activity as its frame consumer.
     */
    private fun setupCameraPreview() {
        clearTempFolders()
        //INFO: Clear previous images from the model
        AdManager.croppedImages.clear()

        cameraPreview = CameraXView(
            context = this,
            activity = this,
            frameConsumer = this
        )
        binding.cameraView.addView(cameraPreview)
    }

    private fun init() {
        job = Job()
        AdsUtils.loadAds(this)
        setupCameraPreview()
        setupSpinner()
        restoreSpinnerSelection()
        setClickListeners()
        // This is true only when the launching intent carries the add-image extra as true; a
        // missing extra reads as false.
        AdManager.fromCamera = intent.getBooleanExtra(IntentKeys.addImageKey(), false) == true
    }

    /**
     * GalleryActivity returns the picks as a JSON array of MediaModel. Single, ID-card and
     * document modes pass the whole list to ShowImageActivity, while OCR mode decodes only the
     * first file, scales it and opens the OCR screen. A result that is not OK, or any other mode,
     * does nothing.
     */
    private fun onGalleryResult(result: ActivityResult) {
        setSkipAd(false)
        if (result.resultCode == Activity.RESULT_OK) {
            // JSON parsing and bitmap decoding run off the main thread; the next screen is started
            // on it.
            CoroutineScope(Dispatchers.IO).launch {
                val selectedJson = result.data?.getStringExtra(IntentKeys.selectedImagesKey())
                val selectedMedia: ArrayList<MediaModel> = Gson().fromJson(
                    selectedJson,
                    object : TypeToken<ArrayList<MediaModel>>() {}.type
                )
                when (AdManager.selectedType) {
                    getString(R.string.single),
                    getString(R.string.id_card),
                    getString(R.string.document) -> {
                        withContext(Dispatchers.Main) { openShowImageActivity(selectedMedia) }
                    }

                    getString(R.string.ocr) -> {
                        val bitmap = BitmapFactory.decodeFile(selectedMedia[0].path)
                        val scaledBitmap = scaleBitmap(bitmap)
                        withContext(Dispatchers.Main) { openOcrActivity(scaledBitmap) }
                    }
                }
            }
        }
    }

    /**
     * Request code 11 links this request to the branch in onRequestPermissionsResult. If the
     * permission is already held, the gallery opens at once.
     */
    private fun requestStoragePermission() {
        if (PermissionUtils.hasPermission(this, PermissionUtils.storagePermission)) {
            openGallery()
        } else {
            PermissionUtils.requestPermissions(
                this,
                arrayOf(PermissionUtils.storagePermission),
                11
            )
        }
    }

    /**
     * Limits how many images the gallery may return: 2 for ID card, 1 for single and for OCR, and
     * -1 for document or any other mode.
     */
    private fun getGallerySelectionLimit(): Int {
        return when (AdManager.selectedType) {
            getString(R.string.id_card) -> 2
            getString(R.string.single),
            getString(R.string.ocr) -> 1

            else -> -1
        }
    }

    private fun openGallery() {
        val intent = Intent(this, GalleryActivity::class.java).apply {
            putExtra(IntentKeys.selectionLimitKey(), getGallerySelectionLimit())
        }
        galleryLauncher.launch(intent)
    }

    /**
     * The bitmap travels through AdManager.capturedBitmap rather than the intent, and the
     * isCameFromCamera extra is set to true. The screen is started with startActivity, so no
     * result comes back here.
     */
    private fun openOcrActivity(bitmap: Bitmap) {
        AdManager.capturedBitmap = bitmap
        val intent = Intent(this, OcrTextActivity::class.java)
        intent.putExtra(
            "isCameFromCamera",
            true
        )
        startActivity(intent)
    }

    /**
     * The gallery path sends the picked media as JSON. The capture and batch paths open
     * ShowImageActivity with no extras, and their images sit in AdManager.croppedImages.
     */
    private fun openShowImageActivity(selectedMedia: ArrayList<MediaModel>) {
        val intent = Intent(this, ShowImageActivity::class.java)
        intent.putExtra(IntentKeys.mediaJsonKey(), Gson().toJson(selectedMedia))
        showImageLauncher.launch(intent)
    }

    private fun setClickListeners() {
        binding.cameraCapture.setOnClickListener(this)
        binding.cameraBatch.setOnClickListener(this)
        binding.cameraGallery.setOnClickListener(this)
        binding.othersBar.backImage.setOnClickListener(this)
    }

    /**
     * When shouldShowRationale is false, app settings open with the same request code; when it is
     * true, the permission is requested again with code 11.
     */
    private fun onPermissionRetry(requestCode: Int, view: View) {
        if (!PermissionUtils.shouldShowRationale(this, PermissionUtils.storagePermission)) {
            openAppSettings(requestCode)
        } else {
            PermissionUtils.requestPermissions(
                this,
                arrayOf(PermissionUtils.storagePermission),
                11
            )
        }
    }

    private fun onPermissionCancel(view: View) {
        //INFO: User canceled, no action needed
    }

    /**
     * The mode is stored in AdManager first, so later captures and gallery results route by it.
     * Choosing document or ID card empties the shared list, which drops images already gathered,
     * while OCR and single keep it. ID-card mode starts on the front label, and OCR and single
     * hide both the batch button and the ID label.
     */
    override fun onItemSelected(text: String) {
        AdManager.selectedType = text
        when (text) {
            getString(R.string.document) -> {
                AdManager.croppedImages.clear()
                binding.idCardLabel.visibility = View.GONE
                if (AdManager.croppedImages.size > 0) {
                    binding.cameraBatch.visibility = View.VISIBLE
                } else {
                    binding.cameraBatch.visibility = View.INVISIBLE
                }
            }

            getString(R.string.id_card) -> {
                AdManager.croppedImages.clear()
                binding.cameraBatch.visibility = View.INVISIBLE
                binding.idCardLabel.visibility = View.VISIBLE
                binding.idCardLabel.text = getString(R.string.front)
            }

            getString(R.string.ocr) -> {
                binding.cameraBatch.visibility = View.INVISIBLE
                binding.idCardLabel.visibility = View.GONE
            }

            getString(R.string.single) -> {
                binding.idCardLabel.visibility = View.GONE
                binding.cameraBatch.visibility = View.INVISIBLE
            }

            else -> {
                //INFO: Do nothing
            }
        }
    }

    /**
     * Converts the ImageProxy to a bitmap and rotates it by the frame's rotationDegrees, then
     * scales it. Corners are found on the scaled bitmap, with the rotated bitmap's unscaled size
     * passed as parentSize, and the scaled bitmap is warped to those corners. Both images are
     * saved before the UI work moves to the main thread.
     */
    override fun onFrame(image: ImageProxy) {
        scope.launch {
            val rotated = image.imageProxyToBitmap().rotateBitmap(
                image.imageInfo.rotationDegrees.toFloat()
            )
            // The proxy is closed once the bitmap is built, because CameraX needs each ImageProxy
            // closed to release its buffer.
            image.close()
            val scaledBitmap = scaleBitmap(rotated)
            val corners = findCornerPoints(
                scaledBitmap = scaledBitmap,
                parentSize = Size(rotated.width, rotated.height)
            )
            val bitmap = warpToCorners(scaledBitmap, corners)
            // The model receives savedPaths.first and savedPaths.second in that order, together
            // with the same corners used for the warp.
            val savedPaths = saveScaledAndCropped(scaledBitmap, bitmap)

            withContext(Dispatchers.Main) {
                // Document mode appends to the batch and updates the badge. ID card switches the
                // label to back at size 1 and opens review at size 2, so front then back gives 1
                // and then 2, and a third image opens nothing. Single opens review after every
                // add, and OCR opens the OCR screen without adding to the list. Any other mode
                // saves the files but adds nothing.
                when (AdManager.selectedType) {
                    getString(R.string.document) -> {
                        binding.cameraBatch.visibility = View.VISIBLE
                        AdManager.croppedImages.add(
                            ShowCroppedImageModel(
                                savedPaths.first,
                                savedPaths.second,
                                corners
                            )
                        )
                        binding.counterBadge.setCount(AdManager.croppedImages.size)
                    }

                    getString(R.string.id_card) -> {
                        AdManager.croppedImages.add(
                            ShowCroppedImageModel(
                                savedPaths.first,
                                savedPaths.second,
                                corners
                            )
                        )
                        when (AdManager.croppedImages.size) {
                            1 -> {
                                binding.idCardLabel.text = getString(R.string.back)
                            }

                            2 -> {
                                val intent = Intent(this@OpenCameraActivity, ShowImageActivity::class.java)
                                showImageLauncher.launch(intent)
                            }

                            else -> {
                                //INFO: Do nothing
                            }
                        }
                    }

                    getString(R.string.single) -> {
                        AdManager.croppedImages.add(
                            ShowCroppedImageModel(
                                savedPaths.first,
                                savedPaths.second,
                                corners
                            )
                        )
                        val intent = Intent(this@OpenCameraActivity, ShowImageActivity::class.java)
                        showImageLauncher.launch(intent)
                    }

                    getString(R.string.ocr) -> {
                        binding.cameraBatch.visibility = View.INVISIBLE
                        openOcrActivity(bitmap)
                    }
                }

                // This reset runs in every mode, including after a review or OCR screen has been
                // launched, so returning allows a new capture.
                capturing = false
                binding.captureProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Leaving the screen cancels pending frame work, releases ads, clears the temp folders and
     * resets the shared mode, list and fromCamera flag, so the next session starts empty. The back
     * image reaches this as well.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (job.isActive) {
            job.cancel()
        }
        AdsUtils.releaseAds()
        clearTempFolders()
        AdManager.croppedImages.clear()
        AdManager.selectedType = ""
        AdManager.fromCamera = false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> onBackPressed()
            // Opens review on whatever AdManager.croppedImages holds, but not while a frame is
            // still being processed.
            R.id.llCameraBatch -> {
                if (!capturing) {
                    val intent = Intent(this, ShowImageActivity::class.java)
                    showImageLauncher.launch(intent)
                } else {
                    showToast(getString(R.string.capturing_please_wait), true)
                }
            }

            R.id.llCameraCapture -> {
                // The flag is set before the picture is taken, so repeated taps during
                // processing only show a toast.
                if (!capturing) {
                    capturing = true
                    binding.captureProgress.visibility = View.VISIBLE
                    cameraPreview?.takePicture()
                } else {
                    showToast(getString(R.string.capturing_please_wait), true)
                }
            }

            R.id.llCameraGallery -> {
                if (!capturing) {
                    requestStoragePermission()
                } else {
                    showToast(getString(R.string.capturing_please_wait), true)
                }
            }

            else -> {
                //INFO: Do nothing
            }
        }
    }

    override val menuResId: Int?
        get() = null

    /**
     * This activity supplies itself as the ImageAnalyzer, and its onComplete does nothing.
     */
    override val listener: ImageAnalyzer
        get() = this@OpenCameraActivity

    override fun onComplete() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOpenCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    /**
     * Only request code 11 is handled. If the first grant result is GRANTED, the gallery opens; an
     * empty or denied result shows a dialog whose retry runs onPermissionRetry and whose cancel
     * does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            11 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery()
                } else {
                    PermissionUtils.showPermissionDialog(
                        this,
                        getString(R.string.storage_access),
                        getString(R.string.read_storage_permission_msg),
                        { view ->
                            onPermissionRetry(requestCode, view)
                        },
                        { view ->
                            onPermissionCancel(view)
                        }
                    )
                }
            }
        }
    }

    /**
     * Each resume makes sure OpenCV is loaded, trying initDebug first and falling back to
     * initAsync. The views are then synced with AdManager's list, so returning from another screen
     * shows its current state. In ID-card mode the label reads back once any image is held; in
     * document mode the batch button and badge count show only when the list is not empty.
     */
    override fun onResume() {
        super.onResume()
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("4.6.0", this, openCvCallback)
        } else {
            openCvCallback.onManagerConnected(0)
        }
        if (AdManager.selectedType == getString(R.string.id_card)) {
            if (AdManager.croppedImages.size > 0) {
                binding.idCardLabel.text = getString(R.string.back)
            } else {
                binding.idCardLabel.text = getString(R.string.front)
            }
        }
        if (AdManager.selectedType == getString(R.string.document)) {
            if (AdManager.croppedImages.isEmpty()) {
                binding.cameraBatch.visibility = View.INVISIBLE
            } else {
                binding.cameraBatch.visibility = View.VISIBLE
                binding.counterBadge.setCount(AdManager.croppedImages.size)
            }
        }
    }
}
