/*
 * Extension and top-level helpers for notifications, store and share intents, image filters,
 * connectivity and temporary file handling. The image functions share folder paths from
 * IntentKeys: saveScaledAndCropped creates the folders and writes paired JPEGs, and
 * clearTempFolders later deletes the scaled and cropped folders. The PDF and cache helpers build
 * file paths under the app cache. showNotification and minutesUntilNextWindow serve scheduled
 * notifications, and createSplashIntent builds the intent that marks a launch from a notification.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.common.module.storage.AppPref
import com.google.firebase.messaging.FirebaseMessaging
import com.evmerel.dococrscanner.R
import com.evmerel.dococrscanner.activities.SplashActivity
import com.evmerel.dococrscanner.utils.ImageFilters
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Splits on every lowercase "d" and returns the second piece, so "abdcd" gives "c"; input with no
 * "d" throws IndexOutOfBoundsException.
 */
fun splitAndGetSecond(str: String): String { return str.split("d")[1]
}
fun Context.showNotification(channelId:String, notificationId:Int, title:String, message:String, intent: Intent) {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // From API 31 a PendingIntent must declare mutability, hence FLAG_IMMUTABLE; older versions
    // use FLAG_ONE_SHOT, so the intent can fire only once.
    val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    else PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
    val notificationBuilder: NotificationCompat.Builder
    val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val color = ContextCompat.getColor(this, com.module.R.color.colorPrimary)

    //Setting up Notification channels for android O and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(
            channelId,
            getString(R.string.scheduled_notification),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = getString(R.string.scheduled_notification)
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        channel.setShowBadge(true)
        notificationManager.createNotificationChannel(channel)
    }
    notificationBuilder = NotificationCompat.Builder(this, channelId)
    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round)
    notificationBuilder.setContentTitle(title)
        .setContentText(message)
    notificationBuilder.setStyle(
        NotificationCompat.BigTextStyle().bigText(message)
    )
    notificationBuilder.setAutoCancel(true)
    notificationBuilder.setSound(alarmSound)
    // Priority only applies below Android O; from O the channel importance decides how the
    // notification behaves.
    notificationBuilder.priority = NotificationCompat.PRIORITY_LOW
    notificationBuilder.setColor(color)
    notificationBuilder.setContentIntent(pendingIntent)
    // A repeated notificationId replaces the notification already shown with that id.
    notificationManager.notify(notificationId, notificationBuilder.build())
}



fun Context.isInstalledFromKnownStore( ): Boolean {
     // Entries are matched as substrings of the installer package name, so a short fragment
     // matches any installer whose name contains it.
     val knownStores = ArrayList(listOf("com.android.vending", "com.google.android.feedback",
     "com.sec.android.app.samsungapps", "com.realmestore.app", "com.amazon.venezia","vivo", "xiaomi", "com.heytap.market"))
    val manager = packageManager ?: return false
    // A null installer, as with sideloaded or adb installs, counts as an unknown store.
    val installer = manager.getInstallerPackageName(packageName) ?: return false
    for (knownStore in knownStores) {
        if (installer.contains(knownStore)) {
            return true
        }
    }
    return false
}




/**
 * Matches filterName against localized string resources, so the caller must pass the label in the
 * current locale; an unknown name returns the input bitmap unchanged.
 */
fun applyFilter(filterName:String, context: Context, bitmap: Bitmap): Bitmap {
    var output = bitmap;

    if (filterName == context.getString(R.string.black_and_white)){
        output =  ImageFilters.blackAndWhite(bitmap);
    }
    else  if (filterName== context.getString(R.string.grayscale)){
        output =  ImageFilters.grayscale(bitmap);
    }

    else   if (filterName == context.getString(R.string.magic)){
        output =  ImageFilters.magic(bitmap);
    }
    else if (filterName== context.getString(R.string.lighten)){
        output =  ImageFilters.lighten(bitmap);
    }
    else if (filterName== context.getString(R.string.shadow_removal)){
        output =  ImageFilters.shadowRemoval(bitmap);
    }
    else{
        output =  bitmap;
    }
    return output;
}

/**
 * Only the cropped and scaled subfolders are deleted, and only when the temp folder exists; the
 * temp folder itself is kept.
 */
fun clearTempFolders() {
      val tempFolder = File(IntentKeys.tempFolder())
    if(tempFolder.exists()) {
        val croppedFolder = File(IntentKeys.croppedFolder())
        val scaledFolder = File(IntentKeys.scaledFolder())

        if (croppedFolder.exists()) {
            (File(IntentKeys.croppedFolder())).deleteRecursively()
        }
        if (scaledFolder.exists()) {
            (File(IntentKeys.scaledFolder())).deleteRecursively()
        }
    }
}

fun deleteTokenIfAdsRemoved() {
    val isRemoveAds = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY",false)
    if (isRemoveAds) {
        // Deleting the messaging token stops push messages from reaching this install once ads are
        // removed.
        FirebaseMessaging.getInstance().deleteToken()
    }
}
fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("text", text)
    clipboard.setPrimaryClip(clip)
}
fun Context.shareText(shareText:String) {
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    // The store link is appended after a blank line to every shared text.
    intent.putExtra(Intent.EXTRA_TEXT, "$shareText\n\n${this.getPlayStoreUrl()}")
    intent.type = "text/plain"
    this.startActivity(Intent.createChooser(intent, "Share"))
}
fun Context.hasInternetAccess(): Boolean {
    return try {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // VALIDATED means the system confirmed the network reaches the internet; a connected
        // network without it returns false, as do null capabilities and any exception.
        networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
    } catch (e: Exception) {
        try {
            e.printStackTrace();
        } catch (ex: Exception) {
            ex.printStackTrace();
        }
        false
    }
}
/**
 * Returns minutes until the next of two daily times, notificationHour and twelve hours later. With
 * hour 9 at 14:30 the first time has passed, so it returns 390 minutes to 21:00; at 22:00 both
 * have passed, so it returns 660 minutes to 9:00 tomorrow. Calendar is lenient, so an hour of 24
 * or more rolls into the next day.
 */
fun minutesUntilNextWindow(): Long {
    val nowCalendar = Calendar.getInstance()
    val startCalendar = Calendar.getInstance()
    val endCalendar = Calendar.getInstance()
    startCalendar.set(Calendar.HOUR_OF_DAY, IntentKeys.notificationHour())
    startCalendar.set(Calendar.MINUTE, 0)
    startCalendar.set(Calendar.SECOND, 0)
    endCalendar.set(Calendar.HOUR_OF_DAY, IntentKeys.notificationHour() + 12)
    endCalendar.set(Calendar.MINUTE, 0)
    endCalendar.set(Calendar.SECOND, 0)

    var now = nowCalendar.time
    val startTime = startCalendar.time
    val endTime = endCalendar.time

    var diffMillis = startTime.time - now.time

    // If the first time has already passed, use the one 12 hours later; if that has passed too,
    // use the first time tomorrow
    if (diffMillis <= 0) {
        diffMillis = endTime.time - now.time
    }
    if (diffMillis <= 0) {
        startCalendar.add(Calendar.DATE, 1)
        diffMillis = startCalendar.timeInMillis - now.time
    }
    // Convert milliseconds to minutes
    return TimeUnit.MILLISECONDS.toMinutes(diffMillis)
}

fun saveScaledAndCropped(scaledBitmap: Bitmap, croppedBitmap: Bitmap): Pair<String, String> {
    val appFolder = File(IntentKeys.appFolder())
    if (!appFolder.exists())
        // mkdir creates one level only and fails if the parent is missing, which is why the
        // folders are created in this order.
        appFolder.mkdir()

    val tempFolder = File(IntentKeys.tempFolder())
    if (!tempFolder.exists())
        tempFolder.mkdir()

    val scaledFolder= File(IntentKeys.scaledFolder())
    if (!scaledFolder.exists())
        scaledFolder.mkdir()

    val croppedFolder = File(IntentKeys.croppedFolder())
    if (!croppedFolder.exists())
        croppedFolder.mkdir()

     // Both files share one timestamp id, so a scaled file and its cropped file can be paired by
     // name.
     val fileID = System.currentTimeMillis()
    val scaledFile = File(scaledFolder,"tempScaled$fileID.jpg")
    val croppedFile = File(croppedFolder,"tempCropped$fileID.jpg")
        // A failed write is only logged, and the paths are still returned even if either file is
        // missing or partial.
        try {
            FileOutputStream(scaledFile).use { scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            FileOutputStream(croppedFile).use { croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    return Pair(scaledFile.path, croppedFile.path)

}

@SuppressLint("QueryPermissionsNeeded")
fun  Context.openPlayStore() {
    // The market scheme opens an installed store app; if no app handles it, the web store URL is
    // opened instead.
    val uri = Uri.parse("market://details?id=" + packageName)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)))
    }
}
/**
 * The same fileName and type always give the same path, so a new write overwrites the old file.
 */
fun Context.getCacheFilePath(fileName: String, isImage:Boolean): String {
    val cacheFolder = File(cacheDir,"Scanner")
    if (!cacheFolder.exists()) {
        cacheFolder.mkdir()
    }

    if (isImage)
        return File(cacheFolder, "$fileName.png").path
    else
        return File(cacheFolder, "$fileName.pdf").path
}

/**
 * Writes the bitmap as a PNG in the cache and returns its path: bitmapKey carries that path to the
 * next screen, which decodes the file.
 */
fun Context.saveBitmapToCache(bitmap: Bitmap): String {
    // The fixed name means each call overwrites the previous cached bitmap, so only one can be
    // passed on at a time.
    val path = getCacheFilePath("bitmap", true)
    FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return path
}

fun Context.getPlayStoreUrl(): String {
    return "https://play.google.com/store/apps/details?id=$packageName"
}


fun Context.openOrSharePdf(path: String, openPdfLauncher: ActivityResultLauncher<Intent>, isShare: Boolean) {
    val file = File(path)
    // A missing file is ignored silently, with no launch and no error.
    if (file.exists()) {
        val pdfUri: Uri =toUri(file, this)
        val intent: Intent
        val intentTitle: String
        if (isShare) {
            intent = Intent(Intent.ACTION_SEND)
            intentTitle = getString(R.string.share_file)
            intent.type = "application/pdf"
            intent.putExtra(Intent.EXTRA_STREAM, pdfUri)
        } else {
            intent = Intent(Intent.ACTION_VIEW)
            intentTitle = getString(R.string.open)
            intent.setDataAndType(pdfUri, "application/pdf")
        }
        // Grants the chosen app read access to the URI, without which it cannot open the PDF
        // behind it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        openPdfLauncher.launch(Intent.createChooser(intent, intentTitle))
    }
}



fun Activity.openAppSettings(requestCode: Int = -1) {
    val settingsIntent = Intent()
    settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    settingsIntent.data = Uri.fromParts("package", packageName, null)
    // Only a positive requestCode starts the activity for a result; the default -1 and 0 start it
    // plainly.
    if (requestCode > 0)
        startActivityForResult(settingsIntent, requestCode)
    else
        startActivity(settingsIntent)
}

fun Context.createSplashIntent(): Intent {
    val intent = Intent(this, SplashActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // NEW_TASK with CLEAR_TASK removes the existing task so the splash screen becomes its root.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    intent.putExtra(IntentKeys.fromNotificationKey(), true)
    return intent
}
