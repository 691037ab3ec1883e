/*
 * append returns the builder so pieces chain, keeping any spans they carry; create sets the text
 * and can be called again.
 */
package com.app.span

import android.text.SpannableStringBuilder
import android.widget.TextView

/** Builds a text from pieces and sets it on the TextView. */
class SpanBuilder private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()

    fun append(piece: CharSequence) = apply { text.append(piece) }

    fun create() {
        view.text = text
    }

    companion object {
        fun with(view: TextView) = SpanBuilder(view)
    }
}
