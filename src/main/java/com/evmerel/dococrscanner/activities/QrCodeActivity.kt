/*
 * Reads barcodes with ML Kit, either from the back camera's live frames or from one image picked
 * in GalleryActivity, and shows the first decoded value in a dialog whose actions open it as a
 * URL, share it or copy it. Camera frames go from the ProcessCameraProvider future to
 * bindCameraUseCases, then through analyze and analyzeImageProxy to barcodeScanner and
 * handleBarcodes. The scanner is created in init before the camera starts and is closed in
 * onDestroy. imageAnalysis is kept so that handleBarcodes can detach the analyzer while a result
 * is shown, and the dialog's dismiss callback reattaches it. The gallery path checks storage
 * permission with request code 11, launches GalleryActivity for a single image, decodes the
 * returned JSON list with Gson and scans the first entry's file.
 */
package com.evmerel.dococrscanner.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.datalayers.models.MediaModel

import java.io.File

import base.BaseActivity

import app.binding.ActivityQrCodeBinding

import app.dialog.AdsUtils
import app.dialog.IntentKeys
import app.dialog.PermissionUtils
import app.dialog.copyToClipboard
import app.dialog.openAppSettings
import app.dialog.showScanResultDialog

import app.callback.DismissCallback
import app.listener.ImageAnalyzer

/**
 * The activity is its own ImageAnalysis.Analyzer, so `this` is what the analysis use case receives
 * and what setAnalyzerActive reattaches.
 */
class QrCodeActivity : BaseActivity(), ImageAnalyzer, View.OnClickListener, ImageAnalysis.Analyzer {
    private lateinit var binding: ActivityQrCodeBinding
    private lateinit var barcodeScanner: BarcodeScanner
    /**
     * Stays null until the camera provider future completes, so setAnalyzerActive does nothing
     * before the camera is bound.
     */
    private var imageAnalysis: ImageAnalysis? = null
    override val menuResId: Int? = null
    override val listener: ImageAnalyzer get() = this
    override fun onComplete() {}

    override fun analyze(image: ImageProxy) {
        analyzeImageProxy(image)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AdsUtils.showAd(this)
    }

    /**
     * Launch results are ignored; both launchers only reset isHomeClick when the user returns from
     * the browser or the share chooser.
     */
    private val urlLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        isHomeClick = false
    }
    private val shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        isHomeClick = false
    }
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onGalleryResult)
    /**
     * A non-OK result is ignored. Only the first selected item is scanned, which matches the
     * selection limit of 1 set in openGallery.
     */
    private fun onGalleryResult(result: ActivityResult) {
        isHomeClick = false
        if (result.resultCode == Activity.RESULT_OK) {
            // The extra is expected to hold a JSON array of MediaModel objects, which the
            // TypeToken below decodes into an ArrayList.
            val selectedJson = result.data?.getStringExtra(IntentKeys.selectedImagesKey())
            val listType = object : TypeToken<ArrayList<MediaModel>>() {}.type
            val imageFiles: ArrayList<MediaModel> = Gson().fromJson(selectedJson, listType)
            // The item's path is wrapped as a file Uri so that InputImage can read and decode the
            // picture from disk.
            val image = InputImage.fromFilePath(this, Uri.fromFile(File(imageFiles[0].path)))
            barcodeScanner.process(image)
                .addOnSuccessListener {
                   // An empty list means ML Kit ran but found no barcode, and it gets the same
                   // toast as a scan failure.
                   if (it.isNotEmpty()) {
                       handleBarcodes(it)
                   } else {
                       showToast(getString(R.string.error_detecting_image), true)
                   }
                }
                .addOnFailureListener {
                    showToast(getString(R.string.error_detecting_image), true)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // init must run after the binding is inflated, because bindCameraUseCases attaches the
        // preview to binding.cameraView.
        init()
    }

    private fun init() {
        AdsUtils.loadAds(this)
        // With no options passed, ML Kit's default client looks for every supported barcode
        // format.
        barcodeScanner = BarcodeScanning.getClient()
        startCamera()
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeScanner.close()
    }

    private var cameraProvider : ProcessCameraProvider? = null
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread once the provider is ready, and binding there ties
        // the camera to this activity's lifecycle.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases(cameraProvider!!)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindCameraUseCases(cameraProvider: ProcessCameraProvider) {
        val preview = Preview.Builder().build().apply { setSurfaceProvider(binding.cameraView.surfaceProvider) }
        // The analyzer runs on the main executor, so barcode callbacks and dialog calls happen on
        // the UI thread; with default settings CameraX keeps only the latest frame while one is
        // still being analyzed.
        val imageAnalysis = ImageAnalysis.Builder().build().apply {
            setAnalyzer(
                ContextCompat.getMainExecutor(this@QrCodeActivity),
                this@QrCodeActivity
            )
        }

        this@QrCodeActivity.imageAnalysis = imageAnalysis
        val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
        // Binding both use cases together makes the preview and the analyzed frames come from the
        // same back camera.
        cameraProvider.bindToLifecycle(this@QrCodeActivity, cameraSelector, preview, imageAnalysis)
    }

    /**
     * Clearing the analyzer stops frame delivery entirely, and setting it again resumes analysis
     * with the same executor and analyzer.
     */
    private fun setAnalyzerActive(active: Boolean) {
        if (!active) {
            imageAnalysis?.clearAnalyzer()
        } else {
            imageAnalysis?.setAnalyzer(ContextCompat.getMainExecutor(this), this)
        }
    }

    @OptIn(ExperimentalGetImage::class)
    private fun analyzeImageProxy(imageProxy: ImageProxy) {
        // Frames that have no backing media Image are skipped.
        val mediaImage = imageProxy.image ?: return
        // Passing the frame's rotation lets ML Kit read codes correctly whatever the device
        // orientation.
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        barcodeScanner.process(image)
            .addOnSuccessListener { barcodes -> handleBarcodes(barcodes) }
            .addOnFailureListener {
                mediaImage.close()
                imageProxy.close()
                showToast(getString(R.string.error_detecting_image), true)
            }
            .addOnCompleteListener {
                mediaImage.close()
                imageProxy.close()
            }
    }

    private fun handleBarcodes(barcodes: List<Barcode>) {
        // Only the first barcode is used, and only when its raw value is not null; any other
        // barcodes in the frame are ignored.
        if (barcodes.isNotEmpty() && barcodes[0].rawValue != null && barcodes.isNotEmpty()) {
            // Analysis is paused before the dialog opens, so frames that follow cannot stack
            // further dialogs for the same code.
            setAnalyzerActive(false)
            val barcodeResult = barcodes[0].rawValue.toString()
            // URL codes set isUrl for the dialog; every action uses the raw text.
            val isUrl = barcodes[0].valueType == Barcode.TYPE_URL
            if (barcodeResult.isNotEmpty()) {
                // The callbacks are passed in this order: open, share, copy, then dismiss.
                showScanResultDialog(isUrl, barcodeResult, { view ->
                    val openUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(barcodeResult))
                    urlLauncher.launch(openUrlIntent)
                }, { view ->
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, barcodeResult)
                    }
                    // The chooser lets the user pick a target each time instead of using a default
                    // share app.
                    val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share))
                    shareLauncher.launch(shareIntent)
                }, { view ->
                    copyToClipboard(barcodeResult)
                    showToast(getString(R.string.copy_to_clip_board), true)
                }, object : DismissCallback {
                    override fun onDismiss() {
                        // Resume scanning once the result dialog is closed
                        setAnalyzerActive(true)
                    }
                })
            }
        }
    }

    private fun setupClickListeners() {
        binding.othersBar.backImage.setOnClickListener(this)
        binding.galleryText.setOnClickListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 11 matches the value used in both storage permission requests in this class.
        when (requestCode) {
            11 -> {
                // Opening the gallery requires a non-empty result whose first entry is granted;
                // otherwise the explanation dialog is shown.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openGallery()
                } else {
                    PermissionUtils.showPermissionDialog(this, getString(R.string.storage_access),
                        getString(R.string.read_storage_permission_msg),
                    { view -> requestStoragePermission(this, requestCode, view) }, { view ->
                            onPermissionDenyClick(view)
                        })
                }
            }
        }
    }
    private fun requestStoragePermission(activity: Activity, requestCode: Int, view: View?) {
        // When no rationale is to be shown, the user is sent to the app's settings screen;
        // otherwise the permission is requested again.
        if (!PermissionUtils.shouldShowRationale(activity, PermissionUtils.storagePermission)) {
            activity.openAppSettings(requestCode)
        } else {
            PermissionUtils.requestPermissions(activity, arrayOf(PermissionUtils.storagePermission), 11)
        }
    }

    private fun onPermissionDenyClick(view: View?) {

    }

    private fun checkStoragePermissionAndOpenGallery() {
        // If the permission is already held, the gallery opens at once and no result callback is
        // involved.
        if (PermissionUtils.hasPermission(this, PermissionUtils.storagePermission)) {
            openGallery()
        } else {
            PermissionUtils.requestPermissions(this, arrayOf(PermissionUtils.storagePermission),11)
        }
    }

    private fun openGallery() {
        galleryLauncher.launch(Intent(this, GalleryActivity::class.java).apply {
            // Limits GalleryActivity to one image, which is the one item that onGalleryResult
            // reads.
            putExtra(IntentKeys.selectionLimitKey(), 1)
        })
    }

    override fun onClick(v: View?) {
        // The IDs checked here must match the views registered in setupClickListeners; clicks from
        // any other view are ignored.
        when(v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.tvGallery -> {
                checkStoragePermissionAndOpenGallery()
            }
        }
    }
}
