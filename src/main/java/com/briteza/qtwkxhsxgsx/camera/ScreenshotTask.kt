/*
 * Captures the given view, plus the mark layer when it is visible, into one bitmap and saves it
 * under the app's label. It then ends the capture and releases the camera. The save call depends
 * on the SDK level, and any exception ends the task silently.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import tools.util.common.ToastUtils as Toaster
import com.tj.camera.redbeauty.R

class ScreenshotTask(private val view: View?, private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        try {
            // A null or unmeasured view gives 0, which makes createBitmap throw; the outer catch
            // then returns without saving or showing the toast.
            val w: Int = view?.width ?: 0
            val h: Int = view?.height ?: 0
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            view?.draw(c)
            val markView = activity.findViewById<FrameLayout>(R.id.home_camera_mark)!!
            if (markView.visibility == View.VISIBLE) {
                // Draw the mark layer on top of the captured view
                val tempBitmap = Bitmap.createBitmap(view?.width ?: 0, view?.height ?: 0, Bitmap.Config.ARGB_8888)
                val tempCanvas = Canvas(tempBitmap)
                activity.findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(tempCanvas)
                // Drawn at 0,0 with no paint, so the mark layer's top-left corner lands on the
                // captured view's top-left corner.
                c.drawBitmap(tempBitmap, 0f, 0f, null)
            }
            if (bmp != null) {
                try {
                    val manager = activity.packageManager
                    val info = manager.getApplicationInfo(activity.getPackageName(), 0)
                    val appName = manager.getApplicationLabel(info) as String
                    // Below Android 10 (Q) saveBitmap is used; Q and later go through
                    // saveBitmapToGallery.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        activity.saveBitmap(appName, bmp)
                    } else {
                        activity.saveBitmapToGallery(activity, appName, bmp)
                    }
                    // Recycling comes after the save because the bitmap's pixels can no longer be
                    // used once freed.
                    if (!bmp.isRecycled) {
                        bmp.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            Toaster.showToast("已保存到相册")
            activity.finishCapture()
            activity.releaseCamera()
        } catch (e: Exception) {
            return
        }
    }
}
