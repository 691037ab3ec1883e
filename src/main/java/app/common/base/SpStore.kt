/*
 * Wraps the private SharedPreferences file app_store, reached through AppHolder's context, so it
 * works only after AppHolder.onCreate has run. Writes use apply, which updates memory at once and
 * disk later; a missing key reads as null or 0.
 */
package app.common.base

import android.content.Context
import android.content.SharedPreferences
import com.app.core.AppHolder

/** The app's key-value store: SharedPreferences through the app context. */
object SpStore {
    val prefs: SharedPreferences
        get() = AppHolder.getContext().getSharedPreferences("app_store", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getLong(key: String): Long = prefs.getLong(key, 0L)
}
