/*
 * Each status bar method configures ImmersionBar.with(activity) for that one option and applies it
 * with init().
 */
package app.location.state

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.tj.camera.redbeauty.R

/** Lays a screen's top bar below the status bar and sets the status bar's look. */
object TopBarHelper {
    fun setup(activity: Activity, bar: View) = ImmersionBar.with(activity).titleBar(bar).init()

    /** Lets the screen's content run under a transparent status bar. */
    fun attach(activity: Activity) = ImmersionBar.with(activity).transparentStatusBar().init()

    fun setDarkFont(activity: Activity, dark: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(dark).init()

    /**
     * Looks up iv_back in the activity's own layout; without such a view nothing happens, and GONE
     * also frees the space it took.
     */
    fun setBackVisible(activity: Activity, visible: Boolean) {
        activity.findViewById<View>(R.id.iv_back)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
