package app.dialog

import android.graphics.Bitmap
import com.evmerel.dococrscanner.datalayers.models.ShowCroppedImageModel

/**
 * State the scan screens share while one scan is going on, and whether a full-screen ad is on
 * screen.
 */
object AdManager {
    /** The frame the camera captured for OCR. */
    var capturedBitmap: Bitmap? = null

    /** Pages scanned in this session, in order. */
    val croppedImages = ArrayList<ShowCroppedImageModel>()

    /** Image paths of the folder whose pages are previewed. */
    val lstPreviewImages = ArrayList<String>()

    /** Scan mode picked on the home screen or in the camera picker (a mode title string). */
    var selectedType: String = ""

    /** True while the camera adds pages to an existing folder. */
    var fromCamera: Boolean = false

    var currentAction: String? = null

    private var adShowing = false

    fun isAdShowing() = adShowing

    fun setAdShowing(showing: Boolean) {
        adShowing = showing
    }

    /** File, in the app's data directory, that keeps the ad server's last answer. */
    fun dataFileName() = "ad_data.json"
}
