/*
 * Tells the user that a save succeeded; its one button finishes the host activity and then
 * dismisses the dialog.
 */
package app.app.dialog.common.camera

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.permission.dialog.BaseDialog
import com.tj.camera.redbeauty.R

class SaveSuccessDialog(context: Activity) : BaseDialog(context) {

    private val layoutRes = R.layout.dialog_save_success
    /**
     * Kept as an Activity rather than a plain Context so that the sure button can finish the
     * screen that showed this dialog.
     */
    var activity: Activity = context

    private fun onSureClick(view: View) {
        activity.finish()
        dismiss()
    }

    override fun layoutId() = layoutRes

    override fun initViews() {

        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener(::onSureClick)
    }

    override fun dimAmount() = 0.8f

    override fun provideContent(): Nothing? = null

    override fun provideTitle(): Nothing? = null
}
