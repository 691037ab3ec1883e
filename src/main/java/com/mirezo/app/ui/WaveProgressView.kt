/*
 * Fills a green shape from the bottom edge up to a surface line at value / maxValue of the height.
 * The surface is one sine period drawn across the width. Setting either value redraws the view.
 */
package com.mirezo.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** Fills from the bottom up to value / maxValue, with a wave on the surface. */
class WaveProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(76, 175, 80) }
    var value = 0f
        set(value) {
            field = value
            invalidate()
        }
    var maxValue = 100f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // For example, value 30 of 100 on a 200 px tall view puts the surface at 140 px, which is
        // 60 px above the bottom.
        val surface = height * (1 - value / maxValue)
        val wave = Path()
        wave.moveTo(0f, height.toFloat())
        for (x in 0..width step 4) {
            wave.lineTo(x.toFloat(), surface + 6 * Math.sin(x * 2 * Math.PI / width).toFloat())
        }
        wave.lineTo(width.toFloat(), height.toFloat())
        wave.close()
        canvas.drawPath(wave, paint)
    }
}
