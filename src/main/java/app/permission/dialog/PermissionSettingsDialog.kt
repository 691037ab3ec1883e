/*
 * Shows a dialog saying a permission is unavailable and pointing the user to this app's system
 * settings page. The type value picks camera (1), storage (2) or location (3) wording when
 * initViews runs, and any other value leaves the layout's own text. One button opens the
 * app-details settings screen and the other calls the optional CancelListener, and both then
 * dismiss the dialog.
 */
package app.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.loadAd
import com.tj.camera.redbeauty.R
import com.tj.camera.redbeauty.R.id

class PermissionSettingsDialog(private val context: Context, var type: Int) : BaseDialog(context) {

    override fun getWidthRatio() = 0.8f

    override fun getEnterAnimator() = null
    override fun getExitAnimator() = null
    private val layoutId = R.layout.dialog_permission_settings
    override fun getLayoutId() = layoutId
    /**
     * Optional; when null the quit button only dismisses, and it is never called on the settings
     * path.
     */
    var listener: CancelListener? = null
    interface CancelListener {
        fun cancel()
    }


    private fun onCancelClick(v: View) {
        listener?.cancel()
        dismiss()
    }

    private fun onSettingsClick(v: View) {
        //跳转到权限设置界面
        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package-scheme URI names this app, so the settings action opens this app's own
        // details page rather than a generic list.
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // Precondition: the dialog must be built with an Activity context, or this cast throws
        // ClassCastException.
        val activity = context as Activity
        loadAd(activity, findViewById<FrameLayout>(id.fl_container), 1)
        when(type){
            1 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用相机"
                findViewById<TextView>(id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${context.resources?.getString(
                    R.string.app_name)}】>【权限】>【相机】中启用照相机"
            }
            2 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用存储权限"
                findViewById<TextView>(id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${context.resources?.getString(
                    R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
            }
            3 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用定位权限"
                findViewById<TextView>(id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${context.resources?.getString(
                    R.string.app_name)}】>【权限】>【定位】中启用定位权限"
            }
        }

        // Despite its id, bt_cancle opens settings, while bt_quit below is the cancel action that
        // notifies the listener.
        findViewById<TextView>(id.bt_cancle).setOnClickListener {
            onSettingsClick(it)
        }
        findViewById<TextView>(id.bt_quit).setOnClickListener {
            onCancelClick(it)
        }
    }


}
