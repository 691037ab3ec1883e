/*
 * setRange stores the bounds and decimals, and setDuration then starts an animator that writes
 * each value through the private show, which bypasses the overridden setText so the animation does
 * not cancel itself. Without setRange first it rolls from 0 to 0.
 */
package com.app.feature.speed

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.util.Locale

/** A number label that rolls through a range while a value is awaited; setting a text stops it. */
class RollingNumberView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var from = 0f
    private var to = 0f
    private var decimals = 0
    private var rolling: ValueAnimator? = null

    fun setRange(from: String, to: String) {
        this.from = from.toFloat()
        this.to = to.toFloat()
        // The decimals come from the from string: 0.00 gives 2 and 5 gives 0, and each frame is
        // formatted with Locale.US so the point stays a dot.
        decimals = from.substringAfter('.', "").length
    }

    fun setDuration(ms: Long) {
        rolling?.cancel()
        rolling = ValueAnimator.ofFloat(from, to).apply {
            duration = ms
            addUpdateListener { show(String.format(Locale.US, "%.${decimals}f", it.animatedValue as Float)) }
            start()
        }
    }

    private fun show(number: String) = super.setText(number, BufferType.NORMAL)

    override fun setText(text: CharSequence?, type: BufferType?) {
        rolling?.cancel()
        rolling = null
        super.setText(text, type)
    }
}
