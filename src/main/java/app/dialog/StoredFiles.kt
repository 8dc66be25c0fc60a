/*
 * Reads, writes and deletes a text data file stored in the app's data directory under the name
 * from AdManager.dataFileName(), and turns file paths into Uris. On Android N and later the Uri
 * comes from a FileProvider with a fixed authority; before N a plain file Uri is built. Read and
 * write failures are logged and otherwise ignored.
 */
package app.dialog

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.Writer

fun deleteDataFile(context: Context) {
    val file = File(
        context.applicationInfo.dataDir
                + "/" + AdManager.dataFileName()
    )
    // A missing file is skipped, and the result of delete() is not checked.
    if (file.exists()) {
        file.delete()
    }
}

fun toUri(file: File, context: Context): Uri {
    // FileProvider needs the authority to match a declared provider whose paths include the file;
    // otherwise getUriForFile throws.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(
            context,
            "com.evmerel.dococrscanner.provider",
            file
        )
    } else {
        Uri.fromFile(file)
    }
}

fun pathToUri(path: String, context: Context): Uri? {
    val file = File(path)
    // File.length() returns 0 both for an empty file and for one that does not exist, so both
    // cases give null.
    if (file.length() == 0L) return null
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(
            context,
            "com.evmerel.dococrscanner.provider",
            file
        )
    } else {
        Uri.fromFile(file)
    }
}

/**
 * Returns an empty string when the file is missing or cannot be read, because
 * FileNotFoundException is an IOException and is caught below.
 */
fun readDataFile(context: Context): String {
    var json = ""
    try {
        val file = File(
            context.applicationInfo.dataDir
                    + "/" + AdManager.dataFileName()
        )
        val inputStream = FileInputStream(file)
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        json = String(buffer)
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return json
}

fun writeDataFile(context: Context, json: String) {
    try {
        // FileWriter creates the file or truncates an existing one, so each call replaces the
        // whole content; use closes the writer even if write throws.
        val writer: Writer = FileWriter(
            context.applicationInfo.dataDir
                    + "/" + AdManager.dataFileName()
        )
        writer.use { it.write(json) }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
