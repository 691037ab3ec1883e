/*
 * Drives the calculator home fragment in a Robolectric activity. The tabs switch between the basic
 * and science panes, and key presses on the science pane are checked against the result view and
 * the shared history. idle advances the main looper by a second after each step, so posted work
 * and fragment transactions finish before the assertions.
 */
package com.app.calculator

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.app.core.history.core.util.HistoryManager
import com.app.calculator.ui.main.home.BasicCalcFragment
import com.app.calculator.ui.main.home.HomeFragment
import com.app.calculator.ui.main.home.ScienceCalcFragmentZs
import com.tj.camera.redbeauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    private lateinit var activity: AppCompatActivity
    private val home = HomeFragment()

    @Before
    fun openHome() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the home at once, so its child panes exist before the first lookup.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * single fails unless exactly one child fragment has exactly that class.
     */
    private fun pane(type: Class<*>) = home.childFragmentManager.fragments.single { it.javaClass == type }

    private fun tab(id: Int) = activity.findViewById<TextView>(id)

    /**
     * Searches depth-first, in child order, for the first TextView whose text equals the label; it
     * gives null when nothing matches, and type then fails on !!.
     */
    private fun key(root: View, label: String): View? = when {
        root is TextView && root.text == label -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { key(root.getChildAt(it), label) }
        else -> null
    }

    /** Types the keys into the shown science pane, keypad keys by their label too, and gives the result. */
    private fun type(vararg keys: String): String {
        val view = pane(ScienceCalcFragmentZs::class.java).requireView()
        keys.forEach {
            key(view, it)!!.performClick()
            idle()
        }
        return view.findViewById<TextView>(R.id.calc_result).text.toString()
    }

    @Test
    fun homeOpensOnScienceAndSwitchesPanesWithTabStyles() {
        assertTrue(tab(R.id.tv_science).isSelected)
        assertEquals(activity.getColor(R.color.calc_tab_selected), tab(R.id.tv_science).currentTextColor)
        val science = pane(ScienceCalcFragmentZs::class.java)
        tab(R.id.tv_basic).performClick()
        idle()
        assertTrue(science.isHidden)
        assertFalse(pane(BasicCalcFragment::class.java).isHidden)
        assertTrue(tab(R.id.tv_basic).isSelected)
        assertEquals(activity.getColor(R.color.calc_tab_normal), tab(R.id.tv_science).currentTextColor)
        tab(R.id.tv_science).performClick()
        idle()
        assertFalse(science.isHidden)
        assertTrue(pane(BasicCalcFragment::class.java).isHidden)
    }

    @Test
    fun keysEvaluateWithPrecedenceBracketsAndFunctionsAndRecordHistory() {
        // Precedence: 2 + 3 × sin 30 = 2 + 3 × 0.5 = 3.5, and the result is recorded as the newest
        // history entry.
        assertEquals("3.5", type("2", "+", "3", "×", "sin", "3", "0", ")", "="))
        assertEquals("3.5", HistoryManager.getHistoryList().last().result)
        // (1+2)^2 × √4 − lg 100 = 9 × 2 − 2 = 16; C clears the previous expression first.
        assertEquals("16", type("C", "(", "1", "+", "2", ")", "^", "2", "×", "√", "4", "−", "lg", "1", "0", "0", ")", "="))
        // Power binds tighter than a leading minus: −(2^2) = −4.
        assertEquals("-4", type("C", "−", "2", "^", "2", "="))
        // A minus after ^ negates the exponent: 2^−1 − 2 × 3 = 0.5 − 6 = −5.5.
        assertEquals("-5.5", type("C", "2", "^", "−", "1", "−", "2", "×", "3", "="))
    }

    @Test
    fun capitalGivesMoneyNumeralsAndBadInputGivesTheErrorText() {
        // The capital key turns 1234.5 into money numerals with yuan and jiao units.
        assertEquals("壹仟贰佰叁拾肆元伍角", type("1", "2", "3", "4", ".", "5", "大写"))
        assertEquals("错误", type("C", "2", "+", "×", "="))
        assertEquals("错误", type("C", "1", "÷", "0", "="))
        // The count is taken after the first errors, so the check below covers tan 90 and cot
        // −180: both show the error text and add no history entry.
        val stored = HistoryManager.getHistoryList().size
        assertEquals("错误", type("C", "tan", "9", "0", ")", "="))
        assertEquals("错误", type("C", "cot", "−", "1", "8", "0", ")", "="))
        assertEquals(stored, HistoryManager.getHistoryList().size)
    }
}
