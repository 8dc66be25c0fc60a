/*
 * Lays the labels out in fixed slots, each as wide as the widest label plus 32 dp. Each label is
 * drawn at its distance from the selected index, so the selection sits at the centre. During a
 * drag, dragOffset shifts the whole row with the finger. On release the gesture is read as a swipe
 * or a tap and passed to select, which calls the listener only when the index changes. downX,
 * dragOffset and selected carry state across the touch events of one gesture.
 */
package com.evmerel.dococrscanner.utils.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import com.evmerel.dococrscanner.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The scan mode picker: OCR, Document and ID card at indices 0, 1 and 2, drawn in a row with the
 * selected label centred and highlighted. A tap on a label or a horizontal swipe selects another
 * one and tells the listener its label; setSelection does not.
 */
class HorizontalPicker(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(text: String)
    }

    private val items = arrayOf(
        context.getString(R.string.ocr),
        context.getString(R.string.document),
        context.getString(R.string.id_card)
    )
    private var selected = 0
    private var listener: OnItemSelectedListener? = null

    private val density = resources.displayMetrics.density
    /**
     * Horizontal movement up to this many pixels counts as a tap, not a swipe.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragOffset = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 14 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    fun setSelection(index: Int) {
        if (index in items.indices) {
            selected = index
            invalidate()
        }
    }

    /**
     * Slot width depends on how wide the text is in this font, hence the new layout.
     */
    fun setTypeface(typeface: Typeface?) {
        paint.typeface = typeface
        requestLayout()
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    /**
     * With the widest label at 60 px and density 2, a slot is 124 px.
     */
    private fun itemWidth(): Float = items.maxOf { paint.measureText(it) } + 32 * density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val metrics = paint.fontMetrics
        val desiredHeight = (metrics.descent - metrics.ascent + 16 * density).toInt() + paddingTop + paddingBottom
        val desiredWidth = (itemWidth() * items.size).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemWidth = itemWidth()
        val centerX = width / 2f + dragOffset
        val metrics = paint.fontMetrics
        // ascent is negative, so this centres the text vertically. Height 100, ascent -30 and
        // descent 8 give a baseline of 61.
        val baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f
        for (i in items.indices) {
            paint.color = ContextCompat.getColor(
                context, if (i == selected) R.color.orange else R.color.white
            )
            canvas.drawText(items[i], centerX + (i - selected) * itemWidth, baseline, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                dragOffset = 0f
                // Keeps a parent from taking the horizontal swipe.
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                dragOffset = event.x - downX
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                dragOffset = 0f
                val itemWidth = itemWidth()
                val target = if (abs(dx) > touchSlop) {
                    // A swipe moves by as many items as it covered, at least one.
                    val steps = maxOf(1, (abs(dx) / itemWidth).roundToInt())
                    // Swiping left (negative dx) moves to later items. A dx of -300 over 124 px
                    // slots rounds to 2 steps, so selected grows by 2 before clamping.
                    if (dx < 0) selected + steps else selected - steps
                } else {
                    // A tap picks the slot under the finger. In a 372 px view, a tap at x 300 is
                    // 0.92 slots right of centre, which rounds to one item on.
                    selected + ((event.x - width / 2f) / itemWidth).roundToInt()
                }
                select(target.coerceIn(0, items.size - 1))
                invalidate()
            }

            MotionEvent.ACTION_CANCEL -> {
                dragOffset = 0f
                invalidate()
            }
        }
        // Every event is consumed so the whole gesture keeps coming to this view.
        return true
    }

    private fun select(index: Int) {
        if (index == selected) return
        selected = index
        listener?.onItemSelected(items[index])
    }
}
