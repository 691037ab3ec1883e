/*
 * Wraps a click action in a time gate that each view keeps for itself, measured on
 * elapsedRealtime.
 */
package common.util.helper

import android.os.SystemClock
import android.view.View

/** Binds click actions that ignore a repeated tap on the same view within 500 ms. */
object ViewClickBinder {
    private const val INTERVAL = 500L

    interface OnClickAction {
        fun onClick()
    }

    fun bind(view: View, action: OnClickAction) {
        // Each bind call keeps its own timestamp; starting at -500 lets the first tap through even
        // just after boot.
        var lastClick = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Taps at 1000, 1300 and 1500 ms run the action at 1000 and 1500 only, because the gap
            // must reach 500.
            if (now - lastClick >= INTERVAL) {
                lastClick = now
                action.onClick()
            }
        }
    }
}
