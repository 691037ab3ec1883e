/*
 * Holds a style's name, colour, place flag and dragged position, and builds a fresh text view from
 * them on each call. The position becomes the view's left and top margins when the view is built,
 * so setLeft and setTop must come before createView to take effect.
 */
package com.watermark.mode

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One watermark style: time and date, with the place when showPlace; it keeps where it was dragged. */
class CameraHelper(val name: String, private val color: Int, private val showPlace: Boolean) {
    var x = 0
        private set
    var y = 0
        private set

    fun setLeft(px: Int) {
        x = px
    }

    fun setTop(px: Int) {
        y = px
    }

    fun createView(context: Context, place: String): View {
        val view = TextView(context)
        val now = Date()
        // Both lines come from one Date, so time and date agree. With showPlace, the place is
        // added as a third line.
        val lines = listOf(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now))
        view.text = (if (showPlace) lines + place else lines).joinToString("\n")
        view.setTextColor(color)
        view.textSize = 18f
        view.setShadowLayer(4f, 0f, 0f, 0xFF000000.toInt())
        // FrameLayout params expect a FrameLayout parent, where the margins put the view at x, y.
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = x
            topMargin = y
        }
        return view
    }
}
