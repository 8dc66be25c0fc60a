/*
 * Draws the detected document outline as a translucent filled quadrilateral with an opaque border.
 * CameraXView passes the corners in frame coordinates together with a scale and offsets, and
 * onDraw maps each corner as offset + coordinate * scale. An empty point list draws nothing.
 */
package app.camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import androidx.core.content.ContextCompat
import com.evmerel.dococrscanner.R
import org.opencv.core.Point

class OverlayView(context: Context) : View(context) {
    private var points = arrayListOf<Point>()
    private var offsetY = 0f
    private var offsetX = 0f
    var scale = 0f
    /**
     * Assigned only for a non-empty list, and onDraw reads them only under the same check.
     */
    private lateinit var topLeft: Point
    private lateinit var topRight: Point
    private lateinit var bottomLeft: Point
    private lateinit var bottomRight: Point
    /**
     * Reused and reset on every draw rather than allocated inside onDraw.
     */
    var path = Path()
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.orange40)
        strokeWidth = 8f
    }

    /**
     * Expects corners ordered top-left, top-right, bottom-left, bottom-right, as
     * ContourDetector.detect gives them; the outline runs top-left, top-right, bottom-right,
     * bottom-left. A non-empty list needs at least four points and must be an ArrayList at
     * runtime.
     */
    fun setPoints(newPoints: List<Point>, offset_x: Float, offset_y: Float, scale: Float) {
        // Keeps the caller's list itself, not a copy.
        points = newPoints as ArrayList<Point>
        offsetX = offset_x
        offsetY = offset_y
        this.scale = scale
        if (points.isNotEmpty()) {
            topLeft = newPoints[0]
            topRight = newPoints[1]
            bottomLeft = newPoints[2]
            bottomRight = newPoints[3]
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without the reset, each frame's outline would be appended to the previous one.
        path.reset()

        if (points.isNotEmpty()) {
            // Both passes share one Paint, so style and color are set before each: the fill uses
            // orange30, the border orange with the 8px stroke.
            paint.style = Paint.Style.FILL
            paint.color = ContextCompat.getColor(context, R.color.orange30)
            // Example: offsetX 0, offsetY 240, scale 2.25 puts a top-left corner at (100, 200) at
            // (225, 690).
            path.moveTo(
                (offsetX + topLeft.x.toFloat() * scale),
                (offsetY + topLeft.y.toFloat() * scale)
            )
            path.lineTo(
                (offsetX + topRight.x.toFloat() * scale),
                (offsetY + topRight.y.toFloat() * scale)
            )
            // Going to bottom-right before bottom-left keeps the edges from crossing, which
            // drawing in list order would do.
            path.lineTo(
                (offsetX + bottomRight.x.toFloat() * scale),
                (offsetY + bottomRight.y.toFloat() * scale)
            )
            path.lineTo(
                (offsetX + bottomLeft.x.toFloat() * scale),
                (offsetY + bottomLeft.y.toFloat() * scale)
            )
            path.close()
            canvas.drawPath(path, paint)
            paint.style = Paint.Style.STROKE
            paint.color = ContextCompat.getColor(context, R.color.orange)
            canvas.drawPath(path, paint)
        }
    }
}
