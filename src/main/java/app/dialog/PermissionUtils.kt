package app.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks and requests, and the dialog shown after a denial: Retry runs the
 * positive action, Skip the negative one.
 */
object PermissionUtils {
    private var permissionDialog: AlertDialog? = null

    /** Read access to the user's pictures: READ_MEDIA_IMAGES from Android 13 on. */
    val storagePermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** True when every permission is granted, so also for an empty array. */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { hasPermission(context, it) }

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** False after "don't ask again", when only the app settings can grant it. */
    fun shouldShowRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { shouldShowRationale(activity, it) }

    /**
     * Not cancelable: the user picks Retry or Skip. Each listener gets the tapped button.
     */
    fun showPermissionDialog(
        activity: Activity,
        title: String,
        message: String,
        onClickPositiveButton: (View) -> Unit,
        onClickNegativeButton: (View) -> Unit,
    ) {
        dismissDialog()
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Retry") { shown, which ->
                onClickPositiveButton((shown as AlertDialog).getButton(which))
            }
            .setNegativeButton("Skip") { shown, which ->
                onClickNegativeButton((shown as AlertDialog).getButton(which))
            }
            .create()
        permissionDialog = dialog
        dialog.show()
    }

    fun dismissDialog() {
        permissionDialog?.let { if (it.isShowing) it.dismiss() }
        permissionDialog = null
    }
}
