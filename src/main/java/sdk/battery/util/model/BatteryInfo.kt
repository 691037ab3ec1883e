package sdk.battery.util.model

/** The battery's charge in percent. */
data class BatteryInfo(val level: Int)
