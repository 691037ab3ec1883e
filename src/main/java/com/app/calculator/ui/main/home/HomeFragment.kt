/*
 * Hosts two calculator panes in the fl_content container and switches between them when the user
 * taps one of the two tab labels. Each show method opens one child-fragment transaction and hides
 * whichever panes exist. It then resets both tabs to the normal look, adds its pane on first use
 * or shows the kept instance, styles its own tab as selected, and commits. The selected flag on
 * each tab label is the state the click handlers read, so tapping the active tab does nothing.
 * Every step goes through requireView, so initViews and the show methods must only run while the
 * view exists.
 */
package com.app.calculator.ui.main.home

import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.app.calculator.base.BaseFragment
import com.tj.camera.redbeauty.R
import common.support.util.loadAd
import common.prefs.util.CalculatorPrefs
import app.location.state.TopBarHelper

class HomeFragment : BaseFragment() {

    /**
     * Null until the matching show method first runs, then kept so later tab switches reuse one
     * instance instead of adding another fragment.
     */
    private var basicFragment: BasicCalcFragment? = null
    private var scienceFragment: ScienceCalcFragmentZs? = null

    override fun initViews() {
        val activity = requireActivity()
        val topBar = requireView().findViewById<LinearLayout>(R.id.ll_basic_top)
        TopBarHelper.setup(activity, topBar)


        // Runs before the listeners are attached, so a pane is added and one tab is marked
        // selected before any tap can arrive.
        restoreSelectedTab()

        requireView().findViewById<TextView>(R.id.tv_basic).setOnClickListener {
            Log.e("home", "tv_basic")


            // The flag is set by showBasicFragment and cleared by resetTabStyles; tapping the tab
            // already shown returns here, before any ad load or transaction.
            if (requireView().findViewById<TextView>(R.id.tv_basic).isSelected) return@setOnClickListener
            Log.e("home", "tv_basic111")
            val mainActivity = requireActivity()
            loadAd(mainActivity) {
            }
            // The switch is not placed in the callback given to loadAd; it is called straight
            // after loadAd returns.
            showBasicFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_science).setOnClickListener {
            Log.e("home", "tv_science")

            // Same early return as the basic tab, keyed on the science label's selected flag.
            if (requireView().findViewById<TextView>(R.id.tv_science).isSelected) return@setOnClickListener
            Log.e("home", "tv_science111")

            val mainActivity = requireActivity()
            loadAd(mainActivity) {
            }

            showScienceFragment()
        }
    }

    fun showBasicFragment() {
        // The hides, add or show are queued on this one transaction and applied together at
        // commit, so the old pane disappears and the new one appears in the same step.
        val transaction = childFragmentManager.beginTransaction()
        // Hiding the pane about to be shown is harmless, because the show queued later in the same
        // transaction is applied after the hide.
        hideFragments(transaction)

        // 默认状态
        resetTabStyles()

        // 显示基本计算器fragment
        if (basicFragment == null ) {

            basicFragment = BasicCalcFragment()
            transaction.add(R.id.fl_content, basicFragment!!)
        } else {
            transaction.show(basicFragment!!)

        }


        // Selected style is 16dp bold in calc_tab_selected, against the 14dp normal style that
        // resetTabStyles just applied.
        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(R.color.calc_tab_selected))
        requireView().findViewById<TextView>(R.id.tv_basic).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        requireView().findViewById<TextView>(R.id.tv_basic).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        requireView().findViewById<ImageView>(R.id.iv_basic).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.tv_basic).setSelected(true)

        // The tab styling above takes effect at once, while commit schedules the fragment change
        // to run later on the main thread.
        transaction.commit()
    }

    fun showScienceFragment() {
        val transaction = childFragmentManager.beginTransaction()
        hideFragments(transaction)

            resetTabStyles()

        // Mirrors showBasicFragment for the science pane and its tab.
        if (scienceFragment == null) {
            scienceFragment = ScienceCalcFragmentZs()
            transaction.add(R.id.fl_content, scienceFragment!!)
        } else {
            transaction.show(scienceFragment!!)
        }
        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(R.color.calc_tab_selected))
        requireView().findViewById<TextView>(R.id.tv_science).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        requireView().findViewById<TextView>(R.id.tv_science).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        requireView().findViewById<ImageView>(R.id.iv_science).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.tv_science).setSelected(true)

        transaction.commit()
    }

    fun restoreSelectedTab() {
        CalculatorPrefs.prefs.locked = true
        if (CalculatorPrefs.prefs.locked) {
            showScienceFragment()
        } else {
            showBasicFragment()
        }
    }

    /**
     * Only panes already created are hidden; on the very first show call both fields are null, so
     * no hide is queued.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        basicFragment?.let { transaction.hide(it) }
        scienceFragment?.let { transaction.hide(it) }
    }

    /**
     * Clears both tabs to the unselected look; each caller then restyles only its own tab, so
     * exactly one tab is selected after every show call.
     */
    fun resetTabStyles() {
        requireView().findViewById<TextView>(R.id.tv_basic).setSelected(false)
        requireView().findViewById<TextView>(R.id.tv_science).setSelected(false)

        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(R.color.calc_tab_normal))
        requireView().findViewById<TextView>(R.id.tv_basic).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        requireView().findViewById<TextView>(R.id.tv_basic).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        requireView().findViewById<ImageView>(R.id.iv_basic).setVisibility(View.INVISIBLE)

        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(R.color.calc_tab_normal))
        requireView().findViewById<TextView>(R.id.tv_science).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        requireView().findViewById<TextView>(R.id.tv_science).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        requireView().findViewById<ImageView>(R.id.iv_science).setVisibility(View.INVISIBLE)


    }


    /**
     * The layout must hold ll_basic_top, tv_basic, tv_science, iv_basic, iv_science and
     * fl_content, since all of them are looked up by id.
     */
    override fun getLayoutId(): Int = R.layout.fragment_calculator_home


    override fun lazyLoad() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
