/*
 * Draws a horizontal line that sweeps up and down the view with no end, with a translucent
 * gradient band trailing behind it. Each size change recomputes the band height and stroke width
 * from the width and parks the line at the bottom. It then discards the old animators, builds a
 * new pair from the current height and starts the upward sweep. The two animators start each other
 * from their end listeners. Their update callbacks move the line, place the band and invalidate,
 * so onDraw paints both at the new position.
 */
package com.evmerel.dococrscanner.utils.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.evmerel.dococrscanner.R

class ScanView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    /**
     * Both animators are created together in initAnimators, so stopAnimators checks only this one
     * before touching both.
     */
    lateinit var upAnimator : ValueAnimator
    lateinit var downAnimator : ValueAnimator
    /**
     * Set to half the view width in updateSizes; it is the distance between the line and the far
     * edge of the band.
     */
    private var bandHeight : Float = 0f
    private var linePosition = 0f
    /**
     * Far edge of the band: below the line while it moves up and above it while it moves down, so
     * the band always trails the line.
     */
    private var bandBottom = 0f

    private var linePaint: Paint = Paint()
    private var fillPaint: Paint = Paint()

    init {
        linePaint.color = ContextCompat.getColor(context, R.color.orange)
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
    }

    private fun initAnimators() {
        // Runs from the bottom edge to the top over one second. The height is read here, so this
        // must run after layout, as it does from onSizeChanged.
        upAnimator = ValueAnimator.ofFloat(height.toFloat(), 0f)
        upAnimator.addUpdateListener { updateUpAnimation(this, it) }
        upAnimator.duration = 1000
        upAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Each animator's end starts the other, giving an up-down loop that only stopAnimators
            // breaks.
            override fun onAnimationEnd(animation: Animator) {
                downAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })


        downAnimator =  ValueAnimator.ofFloat(0f, height.toFloat())
        downAnimator.addUpdateListener { updateDownAnimation(this, it) }
        downAnimator.duration = 1000
        downAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                upAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    private fun updateUpAnimation(scanView: ScanView, animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Float
        scanView.linePosition = animatedValue
        // Moving up, the band sits below the line; with the line at 300 and bandHeight 500, the
        // band edge is at 800.
        scanView.bandBottom = scanView.linePosition + scanView.bandHeight
        // The gradient fades from orange40 at the line to orange0 at the band edge. It is rebuilt
        // each frame because both ends move.
        scanView.fillPaint.shader =
            LinearGradient(0f, scanView.linePosition,  0f, scanView.bandBottom,
                ContextCompat.getColor(scanView.context, R.color.orange40),
                ContextCompat.getColor(scanView.context, R.color.orange0),
                Shader.TileMode.MIRROR)
        scanView.invalidate()
    }

    private fun updateDownAnimation(scanView: ScanView, animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Float
        scanView.linePosition = animatedValue
        // Moving down, the band sits above the line, so bandBottom is smaller than linePosition
        // here.
        scanView.bandBottom = scanView.linePosition - scanView.bandHeight
        scanView.fillPaint.shader =
            LinearGradient(0f, scanView.linePosition,  0f, scanView.bandBottom,
                ContextCompat.getColor(scanView.context, R.color.orange40),
                ContextCompat.getColor(scanView.context, R.color.orange0),
                Shader.TileMode.MIRROR)
        scanView.invalidate()
    }

    private fun updateSizes(width: Int) {
        // A width of 1000 gives a 500-pixel band and a 16-pixel stroke.
        bandHeight = (width / 2).toFloat()
        linePaint.strokeWidth = (width * 0.016).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, linePosition, width.toFloat(), linePosition, linePaint)
        canvas.drawRect(0f, linePosition, width.toFloat(), bandBottom, fillPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSizes(w)
        // Starts the line at the bottom, matching the first value of upAnimator.
        linePosition = h.toFloat()
        // Cancels the previous loop before initAnimators replaces the fields, so the old pair
        // cannot keep driving the view alongside the new one.
        stopAnimators()
        initAnimators()
        upAnimator.start()
    }

    /**
     * Ends the loop of an earlier size, and the running loop when the view leaves its window. The
     * listeners go first, since a cancelled animator still ends and would start the other one.
     */
    private fun stopAnimators() {
        if (!::upAnimator.isInitialized) return
        upAnimator.removeAllListeners()
        downAnimator.removeAllListeners()
        upAnimator.cancel()
        downAnimator.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimators()
    }
}
