/*
 * Registers a battery receiver on the application context when created and unregisters it in
 * onCleared. Each battery broadcast becomes a percentage posted to batteryLiveData.
 */
package com.mirezo.app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.core.AppHolder
import sdk.battery.util.model.BatteryInfo

/** Publishes the battery level from ACTION_BATTERY_CHANGED until it is cleared. */
class BatteryViewModel : ViewModel() {
    val batteryLiveData = MutableLiveData<BatteryInfo>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            // Scales the level to percent with integer division: level 45 of scale 50 gives 90. A
            // missing level counts as 0 and a missing scale as 100.
            batteryLiveData.value = BatteryInfo(level * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100))
        }
    }

    init {
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives right after registering
        // without waiting for a change.
        AppHolder.getContext().registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onCleared() = AppHolder.getContext().unregisterReceiver(receiver)
}
