/*
 * Adapts a Kotlin lambda to ViewClickBinder's OnClickAction, so the binder decides when the action
 * runs.
 */
package app.common.util

import android.view.View
import common.util.helper.ViewClickBinder

/** A click listener that ignores a repeated tap within 500 ms. */
fun View.setSafeOnClickListener(action: () -> Unit) = ViewClickBinder.bind(this, object : ViewClickBinder.OnClickAction {
    override fun onClick() = action()
})
