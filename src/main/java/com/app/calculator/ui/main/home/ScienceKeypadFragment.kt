/*
 * Turns taps on ten scientific keys into string tokens passed to presenter.input, with this
 * fragment as the single click listener for all of them. For every key except the capital one,
 * onClick first removes pending messages on mHandler with the science pane's refresh id and sets
 * the pane's lock flag, then calls InputDelay.pause before sending the token. The capital key
 * skips those steps and sends its token only from inside the loadAd callback. All dispatch is by
 * view id, so the ids wired in initViews and the branches in onClick must stay in step.
 */
package com.app.calculator.ui.main.home

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.app.calculator.base.BaseFragment
import com.tj.camera.redbeauty.R
import common.support.util.loadAd
import common.common.util.calc.util.support.CalculatorPresenter
import common.common.util.calc.util.support.InputDelay

/**
 * Keypad for the scientific keys; each key sends its token to presenter as one string, such as
 * "sin" or "√". The defaults give the no-argument constructor that the system re-creates it with;
 * the science pane then puts a keypad with its own presenter and handler in its place.
 */
class ScienceKeypadFragment(
    private val presenter: CalculatorPresenter = CalculatorPresenter({}, { _, _ -> }),
    private val mHandler: Handler = Handler(Looper.getMainLooper())
) : BaseFragment(), View.OnClickListener {


    // This layout must contain all ten key ids wired below.
    override fun getLayoutId(): Int = R.layout.fragment_science_keypad


    // A missing id would make findViewById return null and the setOnClickListener call would
    // throw, so layout and code must change together.
    override fun initViews() {
        requireView().findViewById<TextView>(R.id.calc_btn_sin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_capital).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_lg).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_power).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_left).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets_right).setOnClickListener(this)
    }

    override fun lazyLoad() {
    }

    override fun onClick(v: View?) {

                // Only the capital key skips this, so for every other key a queued message with
                // that id on mHandler is dropped and the lock is set before the token reaches the
                // presenter.
                if (v!!.id != R.id.calc_btn_capital) {
                    mHandler.removeMessages(ScienceCalcFragmentZs.refreshMessageId())
                    ScienceCalcFragmentZs.setLocked(true)
                }


                // Only the ten ids wired in initViews reach this listener, and each has a branch
                // here.
                when (v.id) {
                    R.id.calc_btn_brackets_left -> {
                        // The two bracket keys pass 300000 to InputDelay.pause; the function and
                        // operator keys below pass 100000.
                        InputDelay.pause(300000)
                        presenter.input("(")
                    }
                    R.id.calc_btn_brackets_right -> {
                        InputDelay.pause(300000)
                        presenter.input(")")
                    }
                    R.id.calc_btn_capital -> {
                        // The token is sent only when loadAd invokes this callback; no pause
                        // happens for this key and the lock is not set.
                        val mainActivity = requireActivity()
                        loadAd(mainActivity) {
                            presenter.input("大写")
                        }
                    }
                    R.id.calc_btn_cos -> {
                        InputDelay.pause(100000)
                        presenter.input("cos")
                    }
                    R.id.calc_btn_cot -> {
                        InputDelay.pause(100000)
                        presenter.input("cot")
                    }
                    R.id.calc_btn_lg -> {
                        InputDelay.pause(100000)
                        presenter.input("lg")
                    }
                    R.id.calc_btn_power -> {
                        InputDelay.pause(100000)
                        // The power key sends the caret as its token.
                        presenter.input("^")
                    }
                    R.id.calc_btn_prescribe -> {
                        InputDelay.pause(100000)
                        presenter.input("√")
                    }
                    R.id.calc_btn_sin -> {
                        InputDelay.pause(100000)
                        presenter.input("sin")
                    }
                    R.id.calc_btn_tan -> {
                        InputDelay.pause(100000)
                        presenter.input("tan")
                    }
                }
            }




    override fun onDestroyView() {
        super.onDestroyView()
    }
}
