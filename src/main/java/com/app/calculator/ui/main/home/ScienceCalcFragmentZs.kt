/*
 * Adds the science keypad as a child fragment with the same presenter and the handler, and saves
 * results through HistoryManager instead of the basic pane's store. While locked, each show()
 * queues a delayed refresh; the first to arrive unlocks and renders, later ones render again.
 */
package com.app.calculator.ui.main.home

import android.os.Handler
import android.os.Looper
import android.view.View
import app.app.base.history.base.HistoryEntity
import app.app.core.history.core.util.HistoryManager
import com.tj.camera.redbeauty.R
import common.common.util.calc.util.support.InputDelay

/**
 * The science pane: the basic keys plus ScienceKeypadFragment. A keypad key locks the display,
 * which then refreshes after InputDelay's pause through the handler's refresh message.
 */
class ScienceCalcFragmentZs : BasicCalcFragment() {
    private val handler = Handler(Looper.getMainLooper()) {
        if (it.what == REFRESH) {
            locked = false
            render()
        }
        true
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<View>(R.id.calc_keypad).visibility = View.VISIBLE
        // super.initViews must run first, since it creates the presenter handed to the keypad.
        childFragmentManager.beginTransaction().replace(R.id.calc_keypad, ScienceKeypadFragment(presenter, handler)).commit()
    }

    override fun show() {
        if (locked) handler.sendEmptyMessageDelayed(REFRESH, InputDelay.delayMillis()) else render()
    }

    override fun record(expression: String, result: String) =
        HistoryManager.addHistory(HistoryEntity(System.currentTimeMillis(), expression, result))

    override fun onDestroyView() {
        // Drops pending refreshes, since render after the view is gone would make requireView
        // throw.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    companion object {
        private const val REFRESH = 1
        /**
         * Held in the companion, so the lock is shared by every instance of the pane.
         */
        private var locked = false

        fun refreshMessageId(): Int = REFRESH

        fun setLocked(locked: Boolean) {
            this.locked = locked
        }
    }
}
