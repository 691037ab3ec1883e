/*
 * Creates the mode picker on first use, wires CameraMarkListener to it, then shows it; later calls
 * reuse the same controller and listener.
 */
package com.briteza.qtwkxhsxgsx.camera

import com.photo.app.camera.dialog.CameraController

class ShowCameraMarkTask(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        if (activity.cameraController == null) {
            activity.cameraController = CameraController(activity)
            activity.cameraController?.setListener(CameraMarkListener(activity))
        }
        activity.cameraController?.show()
    }
}
