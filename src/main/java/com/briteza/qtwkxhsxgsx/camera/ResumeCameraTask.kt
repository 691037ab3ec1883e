/*
 * Pauses the camera through the activity, for example after an ad.
 */
package com.briteza.qtwkxhsxgsx.camera

class ResumeCameraTask(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.pauseCamera()
    }
}
