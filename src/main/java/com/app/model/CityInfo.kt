/*
 * A mutable holder filled field by field; text fields stay null and coordinates 0.0 until set.
 */
package com.app.model

/** Where the phone is: state 1 with the place and its code, state 0 when it could not be told. */
class CityInfo {
    var state = 0
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var aoiName: String? = null
    var code: String? = null
    var latitude = 0.0
    var longitude = 0.0
}
