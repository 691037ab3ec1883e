/*
 * Both objects read and write the same SpStore preferences, so camera settings and counters share
 * one key space and their key names must not clash.
 */
package common.util.helper

import android.content.SharedPreferences
import app.common.base.SpStore

/** The camera's settings, such as "camera_mirror". */
object CameraPrefs {
    fun getInstance(): SharedPreferences = SpStore.prefs
}

/** Stored counters of the camera screens. */
object KeyValueStore {
    fun getInstance() = this

    /**
     * A key that was never written returns the given default.
     */
    fun get(key: String, default: Int): Any = SpStore.prefs.getInt(key, default)

    fun put(key: String, value: Int) = SpStore.prefs.edit().putInt(key, value).apply()
}
