// Stand-in for the AMap location client (its service can't be had here): it takes the last fix of
// Android's LocationManager and the address of Geocoder, and reports them once per startLocation.
package app.location.state

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import app.sdk.location.client.LocationListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import java.util.Locale

class LocationClient(private val context: Context) {
    private var listener: LocationListener? = null
    val geocoder = Geocoder(context, Locale.CHINA)

    fun setLocationListener(listener: LocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
    }

    /**
     * This reports once, synchronously, before the call returns, and the option passed to
     * setLocationOption is ignored; AMap's client applies its options and delivers fixes later,
     * through the listener.
     */
    fun startLocation() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        val location = AMapLocation(fix ?: Location(LocationManager.GPS_PROVIDER))
        val address = fix?.let { geocoder.getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull() }
        if (address == null) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION
        } else {
            location.province = address.adminArea
            location.city = address.locality
            location.district = address.subLocality
            location.poiName = address.featureName
            location.aoiName = address.thoroughfare
            location.adCode = address.postalCode
        }
        listener?.onLocationChanged(location)
    }

    fun stopLocation() {
    }
}
