/*
 * Switches the camera screen between two layouts once camera permission is granted, and otherwise
 * hands off to CameraActivity.setCameraOptions. Each run flips the flag read by
 * CameraActivity.isCameraBound and puts captureMode back to 1. It then redraws the shared buttons
 * for whichever state the flag now holds, and finally restarts the camera. The captureMode field
 * and the continuous button are shared with ContinuousModeStarter, so running this always undoes
 * any burst setting chosen there.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.tj.camera.redbeauty.R
import lib.permission.check.PermissionChecker

/**
 * Implements () -> Unit so it can be passed wherever a no-argument callback is expected; all work
 * happens in invoke.
 */
class CameraPermissionCheck(private val camera: CameraActivity) : () -> Unit {

    override fun invoke() {
        val permissionChecker = PermissionChecker(camera)
        if (permissionChecker.hasPermission(Manifest.permission.CAMERA)) {
            // Writes the negation of the current value, so each call flips the flag; the branch
            // below reads the new value, not the old one.
            CameraActivity.setCameraBound(camera, !CameraActivity.isCameraBound(camera))
            // Value 1 is the single-shot step in ContinuousModeStarter's cycle, so the burst icon
            // and tip are reset here to match it.
            camera.captureMode = 1

            val drawable = camera.getResources().getDrawable(
                R.mipmap.camera_burst_one,
                null
            )
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so the
            // minimum size is applied first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            val tvStart: TextView = camera.findViewById(R.id.home_camera_image_continuous)
            tvStart.setCompoundDrawables(null, drawable, null, null)
            camera.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            camera.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            // In this branch the pending rotation becomes 1 and the continuous button is hidden.
            // The palaces and return views are shown, while ll_shuiyin, ll_weizhi and
            // home_camera_mark are hidden; the else branch reverses each of these.
            if (CameraActivity.isCameraBound(camera)) { // 当前宫格
                CameraActivity.setPendingRotation(camera, 1)
                val drawable = camera.getResources().getDrawable(
                    R.mipmap.camera_jigsaw_on,
                    null
                )
                //这一步必须要做,否则不会显示
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                val tv: TextView = camera.findViewById(R.id.home_camera_image_jigsaw)
                tv.setCompoundDrawables(null, drawable, null, null)

                // The continuous button stays hidden until a later call takes the else branch, so
                // the burst cycle cannot be reached from this layout.
                camera.findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE

                val drawable2 = camera.getResources().getDrawable(
                    R.mipmap.camera_grid,
                    null
                )
                //这一步必须要做,否则不会显示
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                val tv2: TextView = camera.findViewById(R.id.home_camera_image_palaces)
                tv2.setCompoundDrawables(null, drawable2, null, null)

                camera.findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                camera.findViewById<AppCompatTextView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE

                camera.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                camera.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                camera.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

            } else {
                // Mirrors the true branch: pending rotation 0, the grid icon goes back on the
                // jigsaw button, and every view hidden there is shown again.
                CameraActivity.setPendingRotation(camera, 0)
                val drawable = camera.getResources().getDrawable(
                    R.mipmap.camera_grid,
                    null
                )
                //这一步必须要做,否则不会显示
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                val tv: TextView = camera.findViewById(R.id.home_camera_image_jigsaw)
                tv.setCompoundDrawables(null, drawable, null, null)

                camera.findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE

                camera.findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                camera.findViewById<AppCompatTextView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                camera.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                camera.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                camera.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

            }
            // Runs only on the permitted path, after the views and pending rotation are set.
            camera.restartCamera()
        } else {
            // Without camera permission no flag, mode or view is changed; only this call runs,
            // with 0 and true.
            CameraActivity.setCameraOptions(
                camera,
                0,
                true
            )
        }
    }

}
