package app.callback

/**
 * Called each time the dialog it was handed to is dismissed.
 */
interface DismissCallback {
    fun onDismiss()
}
