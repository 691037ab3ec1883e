/*
 * Stacks one centred text row per item in a vertical column. setItems rebuilds the rows and
 * selects the first. Tapping a row turns it blue, turns the others grey and reports its index and
 * text to the one listener.
 */
package com.ui.widget.wheel.picker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A column of items; tapping one selects it and tells the listener. */
class WheelView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: OnWheelViewListener? = null

    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: String)
    }

    init {
        orientation = VERTICAL
    }

    fun setItems(items: List<String>) {
        // Old rows are removed first, so each call replaces the items rather than adding to them.
        removeAllViews()
        items.forEachIndexed { index, item ->
            val row = TextView(context)
            row.text = item
            row.textSize = 20f
            row.gravity = Gravity.CENTER
            row.setPadding(0, 16, 0, 16)
            row.setOnClickListener {
                setSelection(index)
                listener?.onSelected(index, item)
            }
            addView(row)
        }
        // The first row starts selected without notifying the listener; an empty list leaves
        // nothing selected.
        setSelection(0)
    }

    /**
     * Works only on existing rows, so it needs setItems first; an index outside the rows turns
     * every row grey.
     */
    fun setSelection(index: Int) {
        for (i in 0 until childCount) {
            // The cast holds because only setItems adds children.
            val row = getChildAt(i) as TextView
            row.isSelected = i == index
            row.setTextColor(if (i == index) Color.rgb(25, 118, 210) else Color.GRAY)
        }
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }
}
