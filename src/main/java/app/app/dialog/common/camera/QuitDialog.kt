/*
 * Asks the user to confirm quitting: the quit button calls the optional listener and then closes
 * the dialog, while the cancel button only closes it.
 */
package app.app.dialog.common.camera

import android.content.Context
import android.view.View
import android.widget.TextView
import app.permission.dialog.BaseDialog
import com.tj.camera.redbeauty.R

class QuitDialog(context: Context) : BaseDialog(context) {

    interface ConfirmListener {
        fun onConfirm()
    }

    private val layoutRes = R.layout.dialog_quit
    var listener: ConfirmListener? = null
    override fun provideTitle(): Nothing? = null
    override fun provideContent(): Nothing? = null

    private fun onQuitClick(view: View) {
        // The listener runs before dismiss, so it is called while the dialog is still showing;
        // with no listener set, quit just closes the dialog.
        listener?.onConfirm()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun layoutId() = layoutRes

    override fun initViews() {

        findViewById<TextView>(R.id.bt_quit).setOnClickListener(::onQuitClick)
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener(::onCancelClick)
    }

    override fun dimAmount() = 0.8f
}
