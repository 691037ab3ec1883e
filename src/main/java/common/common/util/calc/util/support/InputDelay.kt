/*
 * Stores one process-wide pause in microseconds and returns it in whole milliseconds: 2500 gives
 * 2.
 */
package common.common.util.calc.util.support

/** How long, in microseconds, the pane waits after a keypad key before it refreshes its display. */
object InputDelay {
    private var pause = 0

    fun pause(amount: Int) {
        pause = amount
    }

    fun delayMillis(): Long = pause / 1000L
}
