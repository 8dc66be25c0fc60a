/*
 * Displays a bitmap scaled to fit and keeps four corner points in the bitmap's own pixel space, so
 * they stay valid whatever size the view has. setImageToCrop has to come first: it stores the
 * bitmap that clamp, drawing and touch handling depend on, and getCroppedBitmap needs it too.
 * toView maps the corners through imageMatrix plus padding for drawing and hit testing, and a drag
 * maps the finger back through the inverted matrix. getCroppedBitmap hands copies of the corners
 * to warpToCorners.
 */
package com.evmerel.dococrscanner.utils.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.evmerel.dococrscanner.utils.warpToCorners
import kotlin.math.hypot

/**
 * Shows a bitmap with four draggable corner handles. Points are in the bitmap's pixels, ordered
 * top-left, top-right, bottom-right, bottom-left (the order warpToCorners reads).
 */
class CropImageView(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var bitmap: Bitmap? = null
    private var points = Array(4) { Point() }
    /**
     * Index of the handle being dragged, or -1 when none is; it is set on ACTION_DOWN and cleared
     * on ACTION_UP or ACTION_CANCEL.
     */
    private var dragged = -1

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val path = Path()

    /** The corners as the user left them, in bitmap pixels. */
    val cropPoints: Array<Point>
        get() = Array(4) { Point(points[it]) }

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /** Shows the bitmap with the given corners; anything but four points selects the whole image. */
    fun setImageToCrop(bitmap: Bitmap, cornerPoints: Array<Point>) {
        // The bitmap is stored before the corners are built because clamp reads its size. For
        // example, a corner at (120, -5) on a 100x50 bitmap becomes (99, 0).
        this.bitmap = bitmap
        points = if (cornerPoints.size == 4) {
            // Each point is copied before clamp changes it, so the caller's array stays as it was.
            Array(4) { clamp(Point(cornerPoints[it])) }
        } else {
            arrayOf(
                Point(0, 0),
                Point(bitmap.width - 1, 0),
                Point(bitmap.width - 1, bitmap.height - 1),
                Point(0, bitmap.height - 1)
            )
        }
        setImageBitmap(bitmap)
    }

    /** The part of the image inside the corners, warped flat. */
    fun getCroppedBitmap(): Bitmap {
        val corners = arrayOfNulls<Point>(4)
        for (i in 0..3) corners[i] = Point(points[i])
        return warpToCorners(bitmap!!, corners)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bitmap == null) return
        val view = toView()
        path.reset()
        path.moveTo(view[0], view[1])
        for (i in 1..3) path.lineTo(view[i * 2], view[i * 2 + 1])
        path.close()
        canvas.drawPath(path, linePaint)
        for (i in 0..3) canvas.drawCircle(view[i * 2], view[i * 2 + 1], 10 * density, handlePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearest handle within reach of the finger is picked up.
                val view = toView()
                var nearest = -1
                // Reach is 32 dp, which is 64 px at density 2. Because the test uses <=, a later
                // handle at the same distance wins the tie.
                var best = 32 * density
                for (i in 0..3) {
                    val distance = hypot(view[i * 2] - event.x, view[i * 2 + 1] - event.y)
                    if (distance <= best) {
                        best = distance
                        nearest = i
                    }
                }
                dragged = nearest
                // Stops a scrolling parent from taking over the gesture while a corner is moved.
                if (dragged >= 0) parent?.requestDisallowInterceptTouchEvent(true)
                // Returning false when no handle is in reach means the view gets none of the rest
                // of the gesture.
                return dragged >= 0
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragged < 0) return false
                val inverse = Matrix()
                imageMatrix.invert(inverse)
                // imageMatrix works in the content area, so padding comes off first. At scale 0.5
                // with the image offset by 40 px, a touch at x 290 maps to bitmap x 500.
                val mapped = floatArrayOf(event.x - paddingLeft, event.y - paddingTop)
                inverse.mapPoints(mapped)
                points[dragged] = clamp(Point(mapped[0].toInt(), mapped[1].toInt()))
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragged = -1
                return true
            }
        }
        return false
    }

    /** The corners in view coordinates, as x0, y0, x1, y1, ... */
    private fun toView(): FloatArray {
        val coords = FloatArray(8)
        for (i in 0..3) {
            coords[i * 2] = points[i].x.toFloat()
            coords[i * 2 + 1] = points[i].y.toFloat()
        }
        imageMatrix.mapPoints(coords)
        for (i in 0..3) {
            // Padding is added after the matrix, the reverse of the drag mapping, because
            // imageMatrix places the image relative to the padded content area.
            coords[i * 2] += paddingLeft
            coords[i * 2 + 1] += paddingTop
        }
        return coords
    }

    private fun clamp(point: Point): Point {
        val image = bitmap ?: return point
        point.x = point.x.coerceIn(0, image.width - 1)
        point.y = point.y.coerceIn(0, image.height - 1)
        return point
    }
}
