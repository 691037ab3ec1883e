/*
 * Replaces a compound button's tint with one solid color for every state.
 */
package lib.common.common

import android.content.res.ColorStateList
import android.widget.CompoundButton

object ViewTint {
    fun setTint(view: CompoundButton, color: Int) {
        view.buttonTintList = ColorStateList.valueOf(color)
    }
}
