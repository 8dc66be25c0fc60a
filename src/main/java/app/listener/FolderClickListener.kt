package app.listener

/**
 * A row of the documents list: tapped to open the folder, its menu to show the folder options.
 */
interface FolderClickListener {
    fun openFolder(position: Int)

    fun showFolderOptions(position: Int)
}
