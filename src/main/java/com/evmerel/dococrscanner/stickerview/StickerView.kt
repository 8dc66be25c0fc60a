package com.evmerel.dococrscanner.stickerview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.sticker.BitmapSticker
import app.sticker.StickerIcon
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * A frame whose children (the page) are drawn with stickers on top. Dragging a sticker moves it;
 * the current sticker shows a border and the icons from setIcons at its corners, and a press on
 * an icon is handed to that icon's listener.
 */
class StickerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Told when a zoom/rotate gesture on the current sticker ends. */
    interface OnStickerOperationListener {
        fun onStickerZoomFinished(sticker: BitmapSticker?)
    }

    var onStickerOperationListener: OnStickerOperationListener? = null

    private val stickers = ArrayList<BitmapSticker>()
    var currentSticker: BitmapSticker? = null
        private set

    private var icons: List<StickerIcon> = emptyList()
    private var constrained = false
    private var hideControls = false

    private var activeIcon: StickerIcon? = null
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private val downMatrix = Matrix()
    private var downDistance = 1f
    private var downAngle = 0f

    private val density = resources.displayMetrics.density
    private val iconRadius = 14 * density
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }

    fun setIcons(icons: List<StickerIcon>) {
        this.icons = icons
        invalidate()
    }

    /** When set, a dragged sticker's centre stays inside the view. */
    fun setConstrained(constrained: Boolean) {
        this.constrained = constrained
    }

    /** Adds the sticker centred, scaled to half the view's smaller side, and makes it current. */
    fun addSticker(sticker: BitmapSticker) {
        val side = minOf(width, height).takeIf { it > 0 } ?: maxOf(sticker.width, sticker.height)
        val scale = side / 2f / maxOf(sticker.width, sticker.height)
        sticker.matrix.reset()
        sticker.matrix.postScale(scale, scale)
        sticker.matrix.postTranslate(
            (width - sticker.width * scale) / 2f,
            (height - sticker.height * scale) / 2f
        )
        stickers.add(sticker)
        currentSticker = sticker
        invalidate()
    }

    fun removeCurrentSticker() {
        currentSticker?.let { stickers.remove(it) }
        currentSticker = null
        invalidate()
    }

    fun removeAllStickers() {
        stickers.clear()
        currentSticker = null
        invalidate()
    }

    /**
     * Scales and turns the current sticker about its centre by how far and in which direction the
     * finger has gone from where the icon was pressed.
     */
    fun zoomAndRotateCurrentSticker(event: MotionEvent?) {
        val sticker = currentSticker ?: return
        if (event == null) return
        val center = sticker.mappedCenter()
        val distance = hypot(event.x - center[0], event.y - center[1])
        val angle = angleOf(center, event.x, event.y)
        val scale = distance / downDistance
        sticker.matrix.set(downMatrix)
        sticker.matrix.postScale(scale, scale, center[0], center[1])
        sticker.matrix.postRotate(angle - downAngle, center[0], center[1])
        invalidate()
    }

    /** The view as shown (children and stickers), without the border and icons. */
    fun createBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(1, width), maxOf(1, height), Bitmap.Config.ARGB_8888)
        hideControls = true
        draw(Canvas(bitmap))
        hideControls = false
        return bitmap
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (sticker in stickers) sticker.draw(canvas)
        val sticker = currentSticker
        if (sticker == null || hideControls) return
        val c = sticker.mappedCorners()
        // Border: left-top, right-top, right-bottom, left-bottom.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint)
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint)
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint)
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint)
        for (icon in icons) {
            val x = c[icon.position * 2]
            val y = c[icon.position * 2 + 1]
            icon.drawable?.setBounds(
                (x - iconRadius).toInt(), (y - iconRadius).toInt(),
                (x + iconRadius).toInt(), (y + iconRadius).toInt()
            )
            icon.drawable?.draw(canvas)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return event.actionMasked == MotionEvent.ACTION_DOWN &&
                (iconAt(event.x, event.y) != null || stickerAt(event.x, event.y) != null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val icon = iconAt(event.x, event.y)
                if (icon != null) {
                    activeIcon = icon
                    rememberDown(currentSticker!!, event)
                    icon.listener?.onActionDown(this, event)
                    return true
                }
                val sticker = stickerAt(event.x, event.y) ?: return false
                currentSticker = sticker
                dragging = true
                rememberDown(sticker, event)
                invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                activeIcon?.let {
                    it.listener?.onActionMove(this, event)
                    return true
                }
                val sticker = currentSticker
                if (dragging && sticker != null) {
                    sticker.matrix.set(downMatrix)
                    sticker.matrix.postTranslate(event.x - downX, event.y - downY)
                    if (constrained) constrain(sticker)
                    invalidate()
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                val icon = activeIcon
                activeIcon = null
                dragging = false
                icon?.listener?.onActionUp(this, event)
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                activeIcon = null
                dragging = false
            }
        }
        return activeIcon != null || dragging
    }

    private fun rememberDown(sticker: BitmapSticker, event: MotionEvent) {
        downX = event.x
        downY = event.y
        downMatrix.set(sticker.matrix)
        val center = sticker.mappedCenter()
        downDistance = maxOf(1f, hypot(event.x - center[0], event.y - center[1]))
        downAngle = angleOf(center, event.x, event.y)
    }

    /** Moves the sticker back so that its centre lies inside the view. */
    private fun constrain(sticker: BitmapSticker) {
        val center = sticker.mappedCenter()
        val dx = center[0].coerceIn(0f, width.toFloat()) - center[0]
        val dy = center[1].coerceIn(0f, height.toFloat()) - center[1]
        sticker.matrix.postTranslate(dx, dy)
    }

    private fun iconAt(x: Float, y: Float): StickerIcon? {
        val sticker = currentSticker ?: return null
        val c = sticker.mappedCorners()
        return icons.firstOrNull {
            hypot(c[it.position * 2] - x, c[it.position * 2 + 1] - y) <= iconRadius * 1.5f
        }
    }

    /** The topmost sticker under the point. */
    private fun stickerAt(x: Float, y: Float): BitmapSticker? =
        stickers.lastOrNull { it.contains(x, y) }

    private fun angleOf(center: FloatArray, x: Float, y: Float): Float =
        Math.toDegrees(atan2((y - center[1]).toDouble(), (x - center[0]).toDouble())).toFloat()
}
