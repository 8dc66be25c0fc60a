package app.listener

/**
 * Taps in the gallery: a folder in the folders strip, an image in the grid.
 */
interface GalleryClickListener {
    fun onFolderSelected(position: Int)

    fun onImageClicked(position: Int)
}
