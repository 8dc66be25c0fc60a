/*
 * Format epoch-millisecond timestamps as date strings in the default locale, returning an empty
 * string on failure.
 */
package app.dialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatDateTime(timestamp: Long):String{
     try {
     // A new formatter is built on each call, since SimpleDateFormat is not thread-safe.
     return SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}
fun formatDateShort(timestamp: Long):String{
   try {

       return SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(Date(timestamp))

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return ""
}
