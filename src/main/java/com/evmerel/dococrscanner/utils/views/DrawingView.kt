package com.evmerel.dococrscanner.utils.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.camera.view.SizeListener

/**
 * Finger drawing over an optional background bitmap. Each finished stroke is kept with its own
 * paint in paths; undo and redo move strokes between paths and the redo stack, and every change
 * reports both sizes to the listener given by setOnUpdate.
 */
class DrawingView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    val paths = ArrayList<Pair<Path, Paint>>()
    private val undonePaths = ArrayList<Pair<Path, Paint>>()
    private var currentPath: Path? = null
    private var backgroundImage: Bitmap? = null
    private var listener: SizeListener? = null
    private var lastX = 0f
    private var lastY = 0f

    private var paint = newPaint(Color.BLACK, 10f, 255)

    fun setOnUpdate(listener: SizeListener) {
        this.listener = listener
        notifySizes()
    }

    fun setPaintColor(color: Int) {
        // The chosen opacity stays; only the colour changes.
        paint = newPaint(color, paint.strokeWidth, paint.alpha)
    }

    fun setPaintStrokeWidth(width: Int) {
        paint = newPaint(paint.color, width.toFloat(), paint.alpha)
    }

    /** Opacity in percent: 0 is invisible, 100 opaque. */
    fun setOpacity(opacity: Int) {
        paint = newPaint(paint.color, paint.strokeWidth, opacity.coerceIn(0, 100) * 255 / 100)
    }

    fun setBackgroundBitmap(bitmap: Bitmap?) {
        backgroundImage = bitmap
        invalidate()
    }

    fun undo() {
        if (paths.isNotEmpty()) {
            undonePaths.add(paths.removeAt(paths.size - 1))
            notifySizes()
            invalidate()
        }
    }

    fun redo() {
        if (undonePaths.isNotEmpty()) {
            paths.add(undonePaths.removeAt(undonePaths.size - 1))
            notifySizes()
            invalidate()
        }
    }

    /**
     * The background at its own size with the strokes scaled onto it; without a background, the
     * strokes alone on a transparent bitmap of the view's size.
     */
    fun getBitmap(): Bitmap {
        val image = backgroundImage
        val width = image?.width ?: maxOf(1, this.width)
        val height = image?.height ?: maxOf(1, this.height)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        if (image != null) canvas.drawBitmap(image, 0f, 0f, null)
        if (this.width > 0 && this.height > 0) {
            canvas.scale(width.toFloat() / this.width, height.toFloat() / this.height)
        }
        for ((path, pathPaint) in paths) canvas.drawPath(path, pathPaint)
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backgroundImage?.let {
            canvas.drawBitmap(it, null, Rect(0, 0, width, height), null)
        }
        for ((path, pathPaint) in paths) canvas.drawPath(path, pathPaint)
        currentPath?.let { canvas.drawPath(it, paint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                currentPath = Path().apply { moveTo(x, y) }
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_MOVE -> {
                currentPath?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_UP -> {
                currentPath?.let {
                    it.lineTo(x, y)
                    paths.add(Pair(it, paint))
                    // A new stroke ends the redo history.
                    undonePaths.clear()
                    notifySizes()
                }
                currentPath = null
            }

            MotionEvent.ACTION_CANCEL -> currentPath = null
            else -> return false
        }
        invalidate()
        return true
    }

    private fun notifySizes() {
        listener?.onSizeChanged(paths.size, undonePaths.size)
    }

    private fun newPaint(color: Int, width: Float, alpha: Int): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.alpha = alpha
            strokeWidth = width
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
}
