/*
 * Holds one run's three measurements as mutable longs that all start at zero.
 */
package common.data.lib.speed.test.record

/** One speed-test run: the latency (status, -1 when unreachable), the largest sample and the result. */
class SpeedRecord {
    var status = 0L
    var max = 0L
    var result = 0L
}
