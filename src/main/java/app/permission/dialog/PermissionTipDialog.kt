/*
 * Explains why a permission is needed before it is requested, with wording chosen by type when
 * initViews runs. The confirm button notifies the optional ConfirmListener and then dismisses. The
 * cancel button dismisses without any callback, so callers learn of a decline only because
 * onConfirm never arrives.
 */
package app.permission.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.loadAd
import com.tj.camera.redbeauty.R
import com.tj.camera.redbeauty.R.id

class PermissionTipDialog(private val context: Context, val type: Int) : BaseDialog(context) {


    override fun getWidthRatio() = 0.8f
    override fun getEnterAnimator() = null
    override fun getExitAnimator() = null
    private val layoutId = R.layout.dialog_permission_tip
    override fun getLayoutId() = layoutId

    /**
     * Optional; if null, confirming just closes the dialog.
     */
    var listener: ConfirmListener? = null
    interface ConfirmListener {
        fun onConfirm()
    }


    private fun onConfirmClick(v: View) {
        listener?.onConfirm()
        dismiss()
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    override fun initViews() {
        // The context must be an Activity, otherwise this cast throws.
        val activity = context as Activity
        loadAd(activity, findViewById<FrameLayout>(id.fy_perr), 1)
        findViewById<TextView>(id.bt_setting).setOnClickListener {
            onConfirmClick(it)
        }
        findViewById<TextView>(id.tv_cancle).setOnClickListener {
            onCancelClick(it)
        }
        // type: 1 camera, 2 storage, 3 location
        when(type){
            1 -> {
                // The safe call skips the update if the layout has no such view; types other than
                // 1 to 3 keep the layout's default text.
                findViewById<TextView>(id.tv_permission_content)?.text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
            2 -> {
                findViewById<TextView>(id.tv_permission_content)?.text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }
            3 -> {
                findViewById<TextView>(id.tv_permission_content)?.text = "需要访问您的“定位权限”，基于您的位置信息提供打卡水印设置，请开启权限"
            }
        }

    }


}
