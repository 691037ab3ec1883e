// Stand-in for the AMap location SDK's listener (the AMap location service can't be had here).
package app.sdk.location.client

import com.amap.api.location.AMapLocation

fun interface LocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
