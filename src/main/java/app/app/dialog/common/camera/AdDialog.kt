/*
 * Shows a dialog that loads an ad into its frame container through the activity's loadAd extension
 * and closes when the cancel button is tapped.
 */
package app.app.dialog.common.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.dialog.BaseDialog
import app.common.dialog.loadAd
import com.tj.camera.redbeauty.R

class AdDialog(context: Context) : BaseDialog(context) {
    private val layoutRes = R.layout.dialog_ad
    var adContext: Context? = context

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun layoutId() = layoutRes

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // The cast throws if adContext is null or is not an Activity, so callers must pass an
        // Activity or set adContext to one before initViews runs.
        val activity = adContext as Activity
        //将广告view添加到布局中 container。
        val container = findViewById<FrameLayout>(R.id.fl_container)
        activity.loadAd(container)
        //点击关闭按钮
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener(::onCloseClick)
    }

    override fun dimAmount() = 0.8f

    override fun provideContent(): Nothing? = null

    override fun provideTitle(): Nothing? = null
}
