/*
 * Responds to the mode picker. A chosen mode is applied by ApplyModeTask through
 * AdHelper.runWithAd, and dismissal clears the activity's mode and empties the mark layer.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.widget.FrameLayout
import base.ad.util.AdHelper
import com.photo.app.camera.dialog.CameraController
import com.tj.camera.redbeauty.R
import com.watermark.mode.CameraHelper

class CameraMarkListener(private val activity: CameraActivity) : CameraController.Listener {
    override fun onModeSelected(mode: CameraHelper) {
        AdHelper.runWithAd(activity, ApplyModeTask(activity, mode))
    }

    override fun onDismissed() {
        activity.cameraHelper = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }
}
