package app.listener

import android.graphics.Bitmap

/**
 * Tap on a row of a list. The filter list hands the filtered bitmap; lists without one pass null.
 */
interface ItemClickListener {
    fun onItemClick(position: Int, bitmap: Bitmap?)
}
