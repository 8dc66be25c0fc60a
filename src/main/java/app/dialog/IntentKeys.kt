package app.dialog

import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.application.BaseApplication
import java.io.File

/**
 * One name for each intent extra the screens hand each other, the folders the app keeps its files
 * in (all under the app's own files directory) and the mark-up colour palette.
 */
object IntentKeys {
    /** Gallery result: the picked images as MediaModel JSON. */
    fun selectedImagesKey() = "selected_images"

    /** How many images the gallery lets the user pick: -1 up to 10, 1 returns on the first tap. */
    fun selectionLimitKey() = "selection_limit"

    /** Images picked in the gallery, as MediaModel JSON, handed to the scan review. */
    fun mediaJsonKey() = "media_json"

    /** Set when the scan review returns cropped pages for a folder that is adding pages. */
    fun isCroppedKey() = "is_cropped"

    /** The cropped pages, as ShowCroppedImageModel JSON. */
    fun croppedImagesKey() = "cropped_images"

    /** Path of the image file to edit. */
    fun imagePathKey() = "image_path"

    /** Path of a bitmap handed to the next screen (see saveBitmapToCache). */
    fun bitmapKey() = "bitmap"

    /** Mode of the mark-up screen: the sign or the mark-up title string. */
    fun typeKey() = "type"

    /** Path of a newly saved signature. */
    fun signPathKey() = "sign_path"

    /** Name of the document folder to open. */
    fun folderNameKey() = "folder_name"

    /** Set when a folder lost its last page and so no longer exists. */
    fun folderDeletedKey() = "folder_deleted"

    /** Set when the camera is opened to add pages to an existing folder. */
    fun addImageKey() = "add_image"

    /** Set on the splash intent a notification opens. */
    fun fromNotificationKey() = "from_notification"

    /** Hour of the day (and 12 hours later) the daily reminder aims at. */
    fun notificationHour() = 9

    fun appFolderName() = "DocScanner"

    fun rootDirPath(): String = BaseApplication.instance.filesDir.path

    fun appFolder() = rootDirPath() + File.separator + appFolderName()

    fun tempFolder() = appFolder() + File.separator + "Temp"

    fun scaledFolder() = tempFolder() + File.separator + "Scaled"

    fun croppedFolder() = tempFolder() + File.separator + "Cropped"

    fun documentsFolder() = appFolder() + File.separator + "Documents"

    fun signFolder() = appFolder() + File.separator + "Sign"

    /** Colour resources of the mark-up palette. */
    fun colors() = listOf(
        android.R.color.black,
        android.R.color.white,
        R.color.orange,
        android.R.color.holo_red_dark,
        android.R.color.holo_blue_dark,
        android.R.color.holo_green_dark,
        android.R.color.holo_purple,
    )
}
