// Stand-in for the ad SDK's "show an ad, then go on" call: it shows no ad and runs the callback at once.
package common.support.util

import androidx.fragment.app.FragmentActivity

fun loadAd(activity: FragmentActivity, onDone: () -> Unit) = onDone()
