/*
 * Gets a single high-accuracy location fix through one shared LocationManager2 and turns it into a
 * CityInfo for a single CityListener. The constructor sets up the client and its options.
 * updateListener swaps in a listener and restarts the client. The location callback then fills the
 * shared result, passes it to the listener and stops the client. Every callback reuses the same
 * CityInfo, so fields that are not overwritten keep values from earlier fixes.
 */
package app.location.state

import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocationClientOption
import com.app.model.CityInfo
import com.app.core.AppHolder
import app.location.state.LocationClient
import app.sdk.location.client.LocationListener

class LocationManager2 {
    var listener: CityListener? = null
    /**
     * This one object is changed on every callback, so a listener that keeps the reference will
     * see it change on the next fix.
     */
    private val result: CityInfo = CityInfo()

    //声明AmapLocationClient类对象
    lateinit var mLocationClient: LocationClient
    //声明AmapLocationClientOption对象
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * errorCode 0 with a non-empty adCode gives state 1, and any other fix gives state 0. A null
     * location skips the listener but still stops the client.
     */
    private val locationListener = LocationListener { location ->
        if (location != null) {
            //解析定位结果
            if (location.errorCode == 0) {
                Log.e("123:", "province:" + location.province + "="
                        + "city:" + location.city + "=" + "district" + location.district)
                Log.e("123:", "poiName:" + location.poiName + "=" + "aoiName:" + location.aoiName)
                Log.e("123:", "amapLocation:" + location)
                if (TextUtils.isEmpty(location.adCode)) {
                    result.state = 0
                } else {
                    // Cities whose name contains 香港 or 澳门 get a fixed code instead of adCode, and
                    // their province, district and aoiName keep earlier values.
                    if (location.city!!.contains("香港")) {
                        result.state = 1
                        result.city = location.city
                        result.code = "810000"
                        result.latitude = location.latitude
                        result.longitude = location.longitude
                    } else if (location.city!!.contains("澳门")) {
                        result.state = 1
                        result.city = location.city
                        result.code = "820000"
                        result.latitude = location.latitude
                        result.longitude = location.longitude
                    } else {
                        result.state = 1
                        result.province = location.province
                        result.city = location.city
                        result.district = location.district
                        result.aoiName = location.aoiName
                        result.latitude = location.latitude
                        result.longitude = location.longitude
                        result.code = location.adCode
                    }
                }
            } else {
                result.state = 0
            }
            listener?.onResult(result)
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation()
        }
    }

    /**
     * Both lateinit fields are set here, before updateListener can read mLocationClient.
     */
    init {
        initLocation()
    }

    /**
     * 定位的初始化
     */
    fun initLocation() { //初始化client
        mLocationClient  = LocationClient(AppHolder.getContext())
        //设置定位回调监听
        mLocationClient .setLocationListener(locationListener)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        //设置为单次定位
        mLocationOption.isOnceLocation = true

        //设置定位结果需要包含详细地址
        mLocationOption.isNeedAddress = true

        //设置主动扫描WiFi
        mLocationOption.isWifiActiveScan = true

        // 设置定位间隔为10000毫秒
        mLocationOption.interval = 10000

        //给定位客户端对象设置定位参数
        mLocationClient .setLocationOption(mLocationOption)
    }

    companion object {
        /**
         * Built on first access under synchronized lazy initialization, so the client is
         * configured only once.
         */
        val instance: LocationManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationManager2()
        }
    }

    /**
     * Stopping before starting restarts any fix in progress, so the new listener gets the next
     * result and the old listener is dropped.
     */
    fun updateListener(listener: CityListener) {
        if (mLocationClient !== null) {
            this.listener = listener
            mLocationClient .stopLocation()
            mLocationClient .startLocation()
        }

    }

    interface CityListener {
        fun onResult(cityInfo: CityInfo)
    }
}
