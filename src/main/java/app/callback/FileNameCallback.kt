package app.callback

/**
 * The name typed into the save or rename dialog, once it passed the dialog's check.
 */
interface FileNameCallback {
    fun onNameEntered(name: String)
}
