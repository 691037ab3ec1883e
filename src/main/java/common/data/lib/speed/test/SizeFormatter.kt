/*
 * Converts bytes per second to MB/s by dividing by 1024 twice, and prints doubles with two
 * decimals in US format: 1572864 gives 1.50.
 */
package common.data.lib.speed.test

import java.util.Locale

/** A speed in MB/s. */
class SpeedSize(val value: Double)

object SizeFormatter {
    fun formartkbSize(bytesPerSecond: Long) = SpeedSize(bytesPerSecond / 1024.0 / 1024.0)

    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)
}
