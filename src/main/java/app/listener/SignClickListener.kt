package app.listener

/**
 * A saved signature in the sign list: tapped to place it, its remove icon to delete it.
 */
interface SignClickListener {
    fun onSignSelected(position: Int)

    fun onSignRemoved(path: String, position: Int)
}
