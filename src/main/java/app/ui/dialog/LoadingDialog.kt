/*
 * Shows a centered, wrap-content loading dialog from dialog_loading that neither the back key nor
 * an outside tap can dismiss, so the code that shows it must call dismiss.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.tj.camera.redbeauty.R

class LoadingDialog(context: Context) : Dialog(context, R.style.dialog_CustomProgress) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        initData()
    }

    /**
     * Runs at the end of onCreate, after the layout and window attributes are set.
     */
    fun initData() {
    }
}
