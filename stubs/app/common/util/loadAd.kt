// Stand-in for the ad SDK's native ad in a dialog: it puts no ad into the container.
package app.common.util

import android.app.Activity
import android.widget.FrameLayout

fun loadAd(activity: Activity, container: FrameLayout, type: Int) {
}
