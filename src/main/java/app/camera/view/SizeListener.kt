package app.camera.view

/**
 * Notified with the new sizes of the undo and redo stacks.
 */
interface SizeListener {
    fun onSizeChanged(undoSize: Int, redoSize: Int)
}
