/*
 * Finishes a capture, shows the saved toast, waits 500 ms, then refreshes camera state; it must
 * run inside a coroutine.
 */
package com.briteza.qtwkxhsxgsx.camera

import tools.util.common.ToastUtils as Toaster
import kotlinx.coroutines.delay

class CameraMarkCoroutine(private val activity: CameraActivity) {
    suspend fun execute() {
        activity.finishCapture()
        Toaster.showToast("已保存到相册")
        delay(500L)
        activity.updateCameraState()
    }
}
