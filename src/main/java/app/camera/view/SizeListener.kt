package app.camera.view

/**
 * Notified with the new width and height of a view.
 */
interface SizeListener {
    fun onSizeChanged(width: Int, height: Int)
}
