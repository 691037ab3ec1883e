// Stand-in for the ad SDK's interstitials of the watermark camera: no ad is shown, the callback runs at once.
package base.ad.util

import android.app.Activity

object AdHelper {
    fun adUnitId() = "watermark_camera"

    fun runWithAd(activity: Activity, then: () -> Unit) = then()

    fun showAdThen(activity: Activity, unitId: String, type: Int, then: () -> Unit) = then()
}
