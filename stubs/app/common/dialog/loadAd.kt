// Stand-in for the ad SDK's native ad of the camera's ad dialog: it puts no ad into the container.
package app.common.dialog

import android.app.Activity
import android.widget.FrameLayout

fun Activity.loadAd(container: FrameLayout) {
}
