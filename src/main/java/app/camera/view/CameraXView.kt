/*
 * Stacks a CameraX preview under an outline overlay. On construction it requests the process
 * camera provider and, once that is ready on the main thread, binds back-camera preview, frame
 * analysis and still capture to the activity's lifecycle. Each analysis frame is shrunk and
 * searched for a quadrilateral by ContourDetector. The points are then rotated and scaled back to
 * frame size, and fitted into the view with a centering scale and offset before OverlayView draws
 * them. takePicture hands the full capture to frameConsumer, and the view size stored by
 * onSizeChanged drives the fit.
 */
package app.camera.view

import android.content.Context
import android.util.Size
import android.widget.FrameLayout
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import org.opencv.core.Point
import com.evmerel.dococrscanner.utils.ContourDetector
import com.evmerel.dococrscanner.utils.getRotatedHeight
import com.evmerel.dococrscanner.utils.getRotatedWidth
import com.evmerel.dococrscanner.utils.imageProxyToMat
import com.evmerel.dococrscanner.utils.resizeMat
import com.evmerel.dococrscanner.utils.rotatePoints
import com.evmerel.dococrscanner.utils.scalePoints
import com.google.common.util.concurrent.ListenableFuture
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.activities.OpenCameraActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.opencv.core.Mat
import kotlin.math.min

class CameraXView(
    context: Context,
    private val activity: OpenCameraActivity,
    val frameConsumer: FrameConsumer
) : FrameLayout(context), ImageAnalysis.Analyzer {
    /**
     * Written by the analysis coroutine for every frame; they map frame pixels to view pixels as
     * offset + coordinate * scale.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var scale: Float = 1f

    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * View size in pixels, set by onSizeChanged; it stays 1×1 until the first layout, so frames
     * analysed before that get a tiny scale.
     */
    private var resolution = Size(1, 1)
    private var overlay = OverlayView(context)
    private var previewView = PreviewView(context)

    init {
        // The preview is added first so the overlay draws on top of it.
        addView(previewView)
        addView(overlay)
        startCamera()
    }

    private fun startCamera() {
        val cameraFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor, so binding and the failure toast both happen on
        // the main thread.
        cameraFuture.addListener(
            { onCameraProviderReady(cameraFuture) },
            ContextCompat.getMainExecutor(context)
        )
    }

    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        // The listener fires only after the future completes, so get returns without waiting.
        cameraProvider = future.get()
        try {
            // Clears any use cases bound earlier so the new set can be bound again.
            cameraProvider?.unbindAll()
            camera = null // Remove previous camera
            // Bind the camera use cases again
            bindUseCases()
        } catch (e: Exception) {
            e.printStackTrace()
            activity.showToast(activity.getString(R.string.camera_unavailable), false)
        }
    }

    /**
     * Unbinds the previous capture use case if it is bound and builds a fresh one; it is not bound
     * here, since bindUseCases binds it together with the others.
     */
    private fun resetImageCapture() {
        if (imageCapture != null) {
            if (cameraProvider?.isBound(imageCapture!!) == true) cameraProvider?.unbind(imageCapture!!)
        }
        imageCapture = null
        imageCapture = ImageCapture.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .build()
    }

    private fun bindUseCases() {
        // FIT_CENTER letterboxes the preview, and analyze uses the same min-scale, centered fit so
        // the outline lines up with the picture.
        previewView.scaleType = PreviewView.ScaleType.FIT_CENTER
        previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        val previewUseCase = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .build()
        previewUseCase.setSurfaceProvider(previewView.surfaceProvider)
        // Must run before bindToLifecycle, which binds the imageCapture built here.
        resetImageCapture()

        // Bind Camera
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        // KEEP_ONLY_LATEST drops frames while one is still open, and analyze closes each image
        // only after its overlay update, so only one frame is in flight.
        imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
            .build()
        imageAnalysis?.setAnalyzer(Dispatchers.IO.asExecutor(), this)
        // All three use cases target 4:3, so preview, analysis and capture frames share an aspect
        // ratio.
        camera = cameraProvider?.bindToLifecycle(
            activity,
            cameraSelector,
            previewUseCase,
            imageAnalysis,
            imageCapture
        )
    }

    override fun analyze(image: ImageProxy) {
        // analyze returns at once, and the frame is processed in a coroutine. The image is closed
        // on the main thread after the overlay update, on failure too, so the next frame comes.
        CoroutineScope(Dispatchers.Default).launch {
            // Created outside the try so the catch block can release it.
            val thumbnail = Mat()
            try {
                val sourceMat = image.imageProxyToMat()
                // Writes a reduced copy into thumbnail and returns the factor that scalePoints
                // later uses to map the points back to source size.
                val scaleFactor = sourceMat.resizeMat(thumbnail, 400.0)
                sourceMat.release()
                val points = ContourDetector.detect(thumbnail)

                // Rotate the points
                points.rotatePoints(
                    image.imageInfo.rotationDegrees,
                    Point(thumbnail.cols() / 2.0, thumbnail.rows() / 2.0)
                )

                // Release the thumbnail mat
                thumbnail.release()

                // Rescale according to original values of image taken
                points.scalePoints(scaleFactor)

                // Calculate scale and offsets correctly
                val rotatedWidth = image.getRotatedWidth()
                val rotatedHeight = image.getRotatedHeight()

                // Compute scaling factors
                scale = min(
                    resolution.height.toFloat() / rotatedHeight,
                    resolution.width.toFloat() / rotatedWidth
                )

                val scaledWidth = rotatedWidth * scale
                val scaledHeight = rotatedHeight * scale

                // Compute offsets to keep the coordinate system correct
                val heightDiff = resolution.height.toFloat() - scaledHeight
                offsetY = heightDiff / 2f
                offsetX = (resolution.width.toFloat() - scaledWidth) / 2f

                // Now let's draw
                // Run it on main thread
                withContext(Dispatchers.Main) {
                    overlay.setPoints(points, offsetX, offsetY, scale)
                    overlay.invalidate()
                    image.close()
                }
            } catch (e: Exception) {
                // On failure the overlay only redraws with its previous points, and the image is
                // still closed so analysis continues.
                thumbnail.release()
                withContext(Dispatchers.Main) {
                    overlay.invalidate()
                    image.close()
                }
            }
        }
    }

    // Takes a picture and hands the captured image to frameConsumer
    fun takePicture() {
        // Does nothing until bindUseCases has created imageCapture.
        imageCapture?.takePicture(ContextCompat.getMainExecutor(context), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                super.onCaptureSuccess(image)
                // The image is not closed here; closing it falls to frameConsumer.
                frameConsumer.onFrame(image)
            }
        })
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // This size is the box that analyze fits each frame into.
        resolution = Size(width, height)
    }

    /**
     * Both overrides return the ImageAnalysis.Analyzer defaults unchanged.
     */
    override fun getDefaultTargetResolution(): Size? {
        return super.getDefaultTargetResolution()
    }

    override fun getTargetCoordinateSystem(): Int {
        return super.getTargetCoordinateSystem()
    }
}
