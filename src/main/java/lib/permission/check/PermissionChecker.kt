/*
 * Reports whether a runtime permission is already granted to the activity's app, through
 * ContextCompat, without requesting it.
 */
package lib.permission.check

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionChecker(private val activity: Activity) {
    fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
