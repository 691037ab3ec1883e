/*
 * Switches the camera when the CAMERA permission is already granted; otherwise it calls
 * setCameraOptions(0, true) instead.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.Manifest
import lib.permission.check.PermissionChecker

class CameraPermissionTask(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        if (PermissionChecker(activity).hasPermission(Manifest.permission.CAMERA)) {
            activity.switchCamera()
        } else {
            activity.setCameraOptions(0, true)
        }
    }
}
