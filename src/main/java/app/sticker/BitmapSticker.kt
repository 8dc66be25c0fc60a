package app.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable

/**
 * A drawable placed on a StickerView; matrix maps its own pixels to the view.
 */
class BitmapSticker(val drawable: Drawable) {

    val matrix = Matrix()
    val width: Int = maxOf(1, drawable.intrinsicWidth)
    val height: Int = maxOf(1, drawable.intrinsicHeight)

    fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        canvas.restore()
    }

    /** The corners in view coordinates: left-top, right-top, left-bottom, right-bottom (x, y each). */
    fun mappedCorners(): FloatArray {
        val corners = floatArrayOf(
            0f, 0f, width.toFloat(), 0f,
            0f, height.toFloat(), width.toFloat(), height.toFloat()
        )
        matrix.mapPoints(corners)
        return corners
    }

    fun mappedCenter(): FloatArray {
        val center = floatArrayOf(width / 2f, height / 2f)
        matrix.mapPoints(center)
        return center
    }

    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        return point[0] in 0f..width.toFloat() && point[1] in 0f..height.toFloat()
    }
}
