/*
 * Styles the top bar: setOrangeTopBar paints the bar orange and then hands it to TopBarHelper,
 * setup only attaches the helper to the activity, and showToast forwards to the shared Toast.
 */
package common.view.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import app.location.state.TopBarHelper
import common.util.lib.Toast

object StatusBarHelper {
    fun setOrangeTopBar(activity: Activity, bar: View) {
        bar.setBackgroundColor(Color.rgb(255, 152, 0))
        TopBarHelper.setup(activity, bar)
    }

    fun setup(activity: Activity) = TopBarHelper.attach(activity)
}

fun showToast(msg: String) = Toast.show(msg)
