/*
 * Builds the keypad in code, forwards each tap to CalculatorPresenter and gives it show() and
 * record as its two callbacks. render copies the presenter's expression and result into the two
 * labels, and record stores an entry with the current time in ms as its id.
 */
package com.app.calculator.ui.main.home

import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import app.app.base.history.base.HistoryEntity
import app.app.base.history.base.manager.BasicHistoryManager
import com.app.calculator.base.BaseFragment
import com.tj.camera.redbeauty.R
import common.common.util.calc.util.support.CalculatorPresenter

/** The basic calculator pane: the expression, its result and the keys; "=" records to its history. */
open class BasicCalcFragment : BaseFragment() {
    protected lateinit var presenter: CalculatorPresenter

    override fun getLayoutId(): Int = R.layout.fragment_calculator

    override fun initViews() {
        presenter = CalculatorPresenter({ show() }, ::record)
        val keys = requireView().findViewById<GridLayout>(R.id.calc_keys)
        // The token itself is sent to presenter.input, so the presenter must accept ÷, ×, − and ⌫
        // exactly as written here.
        for (token in "7 8 9 ÷ 4 5 6 × 1 2 3 − 0 . = + C ⌫".split(" ")) {
            val key = TextView(requireContext())
            key.text = token
            key.textSize = 22f
            key.gravity = Gravity.CENTER
            key.setPadding(0, 24, 0, 24)
            key.setOnClickListener { presenter.input(token) }
            // A column spec with weight 1 shares the grid's width equally among its columns; the
            // padding is in pixels.
            val weight = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            keys.addView(key, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), weight))
        }
    }

    protected open fun show() = render()

    protected fun render() {
        requireView().findViewById<TextView>(R.id.calc_expression).text = presenter.expression
        requireView().findViewById<TextView>(R.id.calc_result).text = presenter.result
    }

    protected open fun record(expression: String, result: String) =
        BasicHistoryManager.addHistory(HistoryEntity(System.currentTimeMillis(), expression, result))

    override fun lazyLoad() {
    }
}
