/*
 * Stores the chosen mode on the activity, rebuilds the preview, then closes the mode picker.
 */
package com.briteza.qtwkxhsxgsx.camera

import com.watermark.mode.CameraHelper

class ApplyModeTask(private val activity: CameraActivity, private val mode: CameraHelper) : () -> Unit {
    override fun invoke() {
        activity.cameraHelper = mode
        activity.resetPreview()
        activity.cameraController?.dismiss()
    }
}
