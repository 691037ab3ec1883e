/*
 * Holds a speed value that only update() writes, and reads the Wi-Fi SSID from WifiManager afresh
 * on every access.
 */
package common.monitor.lib

import android.content.Context
import android.net.wifi.WifiManager
import com.app.core.AppHolder

/** The network the speed test runs on: the Wi-Fi name, and the last measured speed in MB/s. */
object NetworkMonitor {
    var lastSpeed = 0f
        private set

    val ssid: String
        get() {
            val wifi = AppHolder.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The SSID comes wrapped in double quotes, which trim drops; with no connection info
            // the SSID is an empty string.
            return wifi.connectionInfo?.ssid?.trim('"') ?: ""
        }

    fun getInstance() = this

    fun update(speed: Float) {
        lastSpeed = speed
    }
}
