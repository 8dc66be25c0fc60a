package app.adapter

/**
 * The remove icon of a row in the selected-images strip.
 */
interface OnItemRemoveListener {
    fun onItemRemove(position: Int)
}
