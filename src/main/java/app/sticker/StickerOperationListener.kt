package app.sticker

import android.view.MotionEvent
import com.evmerel.dococrscanner.stickerview.StickerView

/**
 * What a sticker's corner icon does while it is pressed, dragged and released.
 */
interface StickerOperationListener {
    fun onActionDown(stickerView: StickerView, event: MotionEvent?)
    fun onActionMove(stickerView: StickerView, event: MotionEvent?)
    fun onActionUp(stickerView: StickerView, event: MotionEvent?)
}
