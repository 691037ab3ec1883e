// Stand-in for the ad SDK's banner call: it puts no ad into the container.
package sdk.ad.util

import android.app.Activity
import android.widget.FrameLayout

fun loadAd(activity: Activity, container: FrameLayout) {
}
