// Stand-in for the ad SDK's interstitials before the speed test's steps: it shows no ad and goes on at once.
package common.ad.lib

import androidx.fragment.app.FragmentActivity

object AdHelper {
    fun showAdThenStart(activity: FragmentActivity, then: () -> Unit) = then()

    fun showAdThenHistory(activity: FragmentActivity, then: () -> Unit) = then()

    fun showAdThenResult(activity: FragmentActivity, then: () -> Unit) = then()
}
