// Stand-in for the ad SDK's "ad then go on" call of the picture screens: no ad, the callback runs at once.
package common.ads.util

fun getAdSpace(): String = "choose_picture"

fun loadAd(space: String, type: Int, then: () -> Unit) = then()
