package app.listener

/**
 * Tap or long press on a page of a document folder.
 */
interface ImageClickListener {
    fun onImageClick(position: Int, isLongPressed: Boolean)
}
