/*
 * Decides what happens when the camera is opened. With a mode set and its mark layer visible, an
 * ad is shown before ResumeCameraTask runs; in every other case a CameraHintDialog appears.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.view.View
import android.widget.FrameLayout
import base.ad.util.AdHelper
import base.ui.util.dialog.hint.CameraHintDialog
import com.tj.camera.redbeauty.R

class OpenCameraTask(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        val mode = activity.cameraHelper
        if (mode != null) {
            // The !! fails fast if the layout has no mark container.
            val markView = activity.findViewById<FrameLayout>(R.id.home_camera_mark)!!
            if (markView.visibility == View.VISIBLE) {
                AdHelper.showAdThen(activity, AdHelper.adUnitId(), 3, ResumeCameraTask(activity))
                // Returning here keeps the hint dialog from opening as well.
                return
            }
        }
        CameraHintDialog(activity).show()
    }
}
