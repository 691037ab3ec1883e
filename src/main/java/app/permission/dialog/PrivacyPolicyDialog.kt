/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement.
 * Confirming calls the optional AgreeListener's onAgree before dismissing, and cancelling only
 * dismisses. The body text is assembled in initViews with the app's name inserted three times.
 */
package app.permission.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.loadAd
import app.common.util.setSafeOnClickListener
import com.app.span.SpanBuilder
import com.tj.camera.redbeauty.R
import com.tj.camera.redbeauty.R.id

class PrivacyPolicyDialog(private val context: Context) : BaseDialog(context) {

    override fun getWidthRatio() = 0.8f

    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null
    override fun getLayoutId() = R.layout.dialog_privacy_revoke

    override fun initViews() {
        // Requires an Activity context; any other Context makes this cast throw.
        val activity = context as Activity
        loadAd(activity, findViewById<FrameLayout>(id.fl_container), 1)
        findViewById<TextView>(id.tv_sure).setSafeOnClickListener {
            listener?.onAgree()

            dismiss()
        }
        findViewById<TextView>(id.tv_cancel).setSafeOnClickListener {
            dismiss()
        }
        // Text goes in piece by piece so the app_name resource is spliced between the fixed
        // sentences; create() comes only after the last append.
        val content = SpanBuilder.with(findViewById<TextView>(id.tv_content))
        content.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        content.append(getContext().getString(R.string.app_name))
        content.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        content.append(getContext().getString(R.string.app_name))
        content.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        content.append(getContext().getString(R.string.app_name))
        content.append("的服务。确定撤销?")
        content.create()
    }

    /**
     * Optional; when null, confirming only dismisses.
     */
    var listener: AgreeListener? = null
    interface AgreeListener {
        fun onAgree()
    }


}
