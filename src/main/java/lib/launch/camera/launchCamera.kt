package lib.launch.camera

import android.app.Activity
import android.util.Size

/** The size the watermark camera asks its preview for. */
fun targetResolution() = Size(1080, 1920)

/** Runs a change of the camera's capture set-up on the screen's main thread. */
fun launchCamera(activity: Activity, resolution: Size, mode: Int, then: () -> Unit) = activity.runOnUiThread(then)
