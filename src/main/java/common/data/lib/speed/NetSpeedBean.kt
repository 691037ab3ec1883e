/*
 * Gson reads and writes these string fields as JSON in the speed history.
 */
package common.data.lib.speed

import java.io.Serializable

/** One saved speed-test record, as its labels showed it. */
class NetSpeedBean : Serializable {
    var wifiName = ""
    var upSpeed = ""
    var downSpeed = ""
    var nds = ""
    var netType = ""
    var time = ""
}
