/*
 * Keeps the pane choice as one boolean under the "calculator_science_tab" key in SpStore's
 * preferences; each read goes to the preferences and defaults to false, and each write is applied
 * asynchronously.
 */
package common.prefs.util

import app.common.base.SpStore

/** Remembers which calculator pane the home shows: locked is the science pane. */
object CalculatorPrefs {
    val prefs = TabPrefs()

    class TabPrefs {
        var locked: Boolean
            get() = SpStore.prefs.getBoolean("calculator_science_tab", false)
            set(value) = SpStore.prefs.edit().putBoolean("calculator_science_tab", value).apply()
    }
}
