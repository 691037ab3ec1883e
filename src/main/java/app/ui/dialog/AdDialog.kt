/*
 * Shows an ad in a frame container through loadAd with a single button that closes the dialog, and
 * reports a width ratio of 0.8 to BaseDialog.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.tj.camera.redbeauty.R
import app.common.util.loadAd
import app.base.core.BaseDialog

class AdDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId() = R.layout.dialog_ad

    override fun getExtraView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The cast requires the dialog to be built with an Activity context; any other Context
        // throws ClassCastException here.
        val activity: Activity = mContext as Activity
        val frContainer: FrameLayout = findViewById(R.id.fl_container)
        loadAd(activity, frContainer, 1)
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
