package app.sticker

import android.graphics.drawable.Drawable

/**
 * An icon drawn at one corner of the current sticker. position: 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom.
 */
class StickerIcon(val drawable: Drawable?, val position: Int) {

    var listener: StickerOperationListener? = null
        private set

    fun setOnIconClickListener(listener: StickerOperationListener) {
        this.listener = listener
    }
}
