/*
 * Each call rereads the temperature, since registering a null receiver returns the sticky
 * broadcast's last intent without subscribing anything.
 */
package common.device.helper

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.app.core.AppHolder

/** The phone's temperature: the battery's, from the sticky ACTION_BATTERY_CHANGED broadcast. */
object TemperatureMonitor {
    fun getInstance() = this

    fun currentTemperature(): Float {
        val battery = AppHolder.getContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // The extra counts tenths of a degree, so 312 gives 31.2; a missing intent or extra gives
        // 0.
        return (battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f
    }
}
