/*
 * Draws a full background ring, then a progress arc of 3.6 degrees per unit starting at twelve
 * o'clock. Progress either jumps to a value or animates to it over one second. Both ring colours
 * can be changed at runtime and redraw at once.
 */
package com.mirezo.app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top by its progress out of 100. */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val backgroundPaint = ringPaint(Color.LTGRAY)
    private val progressPaint = ringPaint(Color.BLUE)
    /**
     * Not clamped: values above 100 cover the full ring, and negative values sweep
     * counter-clockwise.
     */
    var progress = 0f
        private set

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 10 dp in pixels; onDraw also uses this width as the ring's inset.
        strokeWidth = 10 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        this.color = color
    }

    fun setProgress(progress: Int, animate: Boolean) = updateProgress(progress.toFloat(), animate)

    fun updateProgress(progress: Float, animate: Boolean) {
        if (!animate) {
            this.progress = progress
            invalidate()
            return
        }
        // Starts from the current progress, so it continues from wherever the view is now. Each
        // animation frame sets the value without animating and redraws.
        ValueAnimator.ofFloat(this.progress, progress).apply {
            duration = 1000
            addUpdateListener { updateProgress(it.animatedValue as Float, false) }
            start()
        }
    }

    fun setBackgroundCircleColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by the full stroke width keeps the whole stroke, which is centred on the
        // oval's edge, inside the view.
        val inset = backgroundPaint.strokeWidth
        val oval = RectF(inset, inset, width - inset, height - inset)
        canvas.drawArc(oval, 0f, 360f, false, backgroundPaint)
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(oval, -90f, 3.6f * progress, false, progressPaint)
    }
}
