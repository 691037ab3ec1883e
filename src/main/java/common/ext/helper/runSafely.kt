/*
 * Runs a UI action only while the activity is neither finishing nor destroyed, and logs any
 * Exception under the activity's class name; an Error still propagates.
 */
package common.ext.helper

import android.app.Activity
import android.util.Log

/** Runs the block while the activity is alive; a failure is logged instead of crashing the screen. */
fun runSafely(activity: Activity, block: () -> Unit) {
    if (activity.isFinishing || activity.isDestroyed) return
    try {
        block()
    } catch (e: Exception) {
        Log.e(activity.javaClass.simpleName, "action failed", e)
    }
}
