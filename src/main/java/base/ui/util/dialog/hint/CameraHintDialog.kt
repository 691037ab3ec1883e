/*
 * The positive button calls the activity's pauseCamera to take the shot; the negative one has no
 * action and just closes the dialog.
 */
package base.ui.util.dialog.hint

import android.app.AlertDialog
import com.briteza.qtwkxhsxgsx.camera.CameraActivity

/** Shown when the shutter is pressed without a watermark: take the picture anyway, or go back. */
class CameraHintDialog(activity: CameraActivity) : AlertDialog(activity) {
    init {
        setMessage("当前未添加水印，是否直接拍照？")
        setButton(BUTTON_POSITIVE, "拍照") { _, _ -> activity.pauseCamera() }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
    }
}
