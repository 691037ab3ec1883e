/*
 * Moves the burst setting one step on each run by changing the captureMode field on
 * CameraActivity. The change is made inside the callback given to launchCamera, along with
 * targetResolution() and the value 2, so it takes effect only if and when that library calls the
 * callback. The two burst steps start the display listener, show the tip with a shot count, and
 * hide ll_shuiyin, ll_weizhi and home_camera_mark. The step back to single shot reverses all of
 * this. CameraPermissionCheck also writes captureMode, resetting it to 1.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tj.camera.redbeauty.R
import lib.launch.camera.launchCamera
import lib.launch.camera.targetResolution

class ContinuousModeStarter(private val camera: CameraActivity) : () -> Unit {

    override fun invoke() {

        // Everything below sits in the trailing lambda, so nothing changes if launchCamera never
        // invokes it.
        launchCamera(
            camera,
            targetResolution(),
            2
        ) {
            // Cycles the burst mode: single shot -> 5 shots -> 10 shots -> single shot
            when (camera.captureMode) {
                // Only 1, 5 and 10 are matched; any other captureMode value falls through the when
                // with no change to state or views.
                1 -> {
                    camera.captureMode = 5
                    // Called only when entering a burst mode (1→5 and 5→10), after captureMode is
                    // already updated; the step back to 1 does not call it.
                    camera.startDisplayListener()
                    val drawable: Drawable = camera.getResources().getDrawable(
                        R.mipmap.camera_burst_five,
                        null
                    )
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val tvStart: TextView = camera.findViewById(R.id.home_camera_image_continuous)
                    tvStart.setCompoundDrawables(null, drawable, null, null)
                    camera.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    // The tip text states the same shot count as the new captureMode, so a new
                    // step needs its own literal here.
                    camera.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
                    camera.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    camera.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    camera.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                }
                5 -> {
                    camera.captureMode = 10
                    camera.startDisplayListener()
                    val drawable: Drawable = camera.getResources().getDrawable(
                        R.mipmap.camera_burst_ten,
                        null
                    )
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val tvStart: TextView = camera.findViewById(R.id.home_camera_image_continuous)
                    tvStart.setCompoundDrawables(null, drawable, null, null)
                    camera.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                    camera.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
                    camera.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                    camera.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                    camera.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                }
                // Last step of the cycle: captureMode 10 becomes 1, and each view changed by the
                // burst steps goes back to its single-shot state.
                10 -> {
                    camera.captureMode = 1
                    val drawable: Drawable = camera.getResources().getDrawable(
                        R.mipmap.camera_burst_one,
                        null
                    )
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val tvStart: TextView = camera.findViewById(R.id.home_camera_image_continuous)
                    tvStart.setCompoundDrawables(null, drawable, null, null)
                    camera.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    // Cleared so the hidden tip holds no stale count if it is shown again.
                    camera.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                    camera.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    camera.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    camera.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

                }
            }
        }
    }

}
