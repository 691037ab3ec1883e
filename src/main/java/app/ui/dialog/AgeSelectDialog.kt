/*
 * Lets the user pick an age from a wheel listing 5 through 70 and reports it through
 * OnAgeSelectedListener. The wheel's selection callback updates age, the confirm button hands the
 * latest value to listener and closes, and cancel closes without reporting.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.ui.widget.wheel.picker.WheelView
import com.tj.camera.redbeauty.R
import app.base.core.BaseDialog

class AgeSelectDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId() = R.layout.dialog_age_select

    override fun getExtraView(): Nothing? {
        return null
    }

    /**
     * Index 0 holds "5", so an item at wheel index i stands for age i + 5; for example, index 10
     * is "15".
     */
    private var ages = (5..70).map { it.toString() }

    var listener: OnAgeSelectedListener? = null
    /**
     * Starts at 5 to match the first wheel item, so confirming without scrolling reports 5.
     */
    private var age = 5

    override fun getFooterView(): Nothing? {
        return null
    }

     fun selectAge(age:Int){
         val scrollAgeSelectAge = findViewById<WheelView>(R.id.scroll_age_select_age)
         scrollAgeSelectAge.setSelection(age)
     }

    override fun initView() {
        val scrollAgeSelectAge = findViewById<WheelView>(R.id.scroll_age_select_age)
        scrollAgeSelectAge.setItems(ages)
        scrollAgeSelectAge.setOnWheelViewListener(object :
            WheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String) {
                // Items are all digit strings built from the range above, so toInt always parses.
                age = item.toInt()
            }
        })

        val tvAgeSelectSure = findViewById<TextView>(R.id.tv_age_select_sure)
        tvAgeSelectSure.setOnClickListener {
            // With no listener set, the dialog only closes.
            listener?.onAgeSelected(age)
            dismiss()
        }
        val tvAgeSelectCancel = findViewById<TextView>(R.id.tv_age_select_cancel)
        tvAgeSelectCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    interface OnAgeSelectedListener {
        fun onAgeSelected(selectItem: Int)
    }
}
