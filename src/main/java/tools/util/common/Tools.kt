/*
 * Small app-context helpers for the version name, the Android ID, the shared SpStore preferences,
 * an emptiness check and toasts; a missing version name or ID comes back as an empty string.
 */
package tools.util.common

import android.content.SharedPreferences
import android.provider.Settings
import app.common.base.SpStore
import com.app.core.AppHolder
import common.util.lib.Toast

object AppInfo {
    fun getAppVersion(): String = AppHolder.getContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }
}

object DeviceUtils {
    fun getDeviceId(): String = Settings.Secure.getString(AppHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

object SpHelper {
    fun getPrefs(): SharedPreferences = SpStore.prefs
}

object StringUtils {
    fun isEmpty(s: String) = s.isEmpty()
}

object ToastUtils {
    fun showToast(msg: String) = Toast.show(msg)
}
