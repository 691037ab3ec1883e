/*
 * Checks the main screen's four bottom tabs, the science calculator pane through rotation and
 * recreation, the double-back exit and the rows of the mine tab. JUnit makes a new instance for
 * every test, so each test gets a freshly set-up MainActivity from the field initialisers. idle
 * runs 500 ms of main-looper time so fragment transactions and clicks settle. Each tab is a triple
 * of container, label and icon ids, and assertSelected checks all four tabs at once, so a
 * selection left on another tab also fails.
 */
package com.lorvalor.app

import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.base.SpStore
import app.permission.dialog.PrivacyPolicyDialog
import com.app.calculator.ui.main.home.HomeFragment
import com.app.calculator.ui.main.home.ScienceCalcFragmentZs
import com.app.feature.speed.SpeedTestFragment
import com.briteza.qtwkxhsxgsx.camera.CameraActivity
import com.briteza.qtwkxhsxgsx.camera.ChoosePictureTTBaseActivity
import com.briteza.qtwkxhsxgsx.camera.ComicCameraActivity
import com.dramenia.ui.FeedbackActivity
import com.lorvalor.app.mine.page.fragment.MineFragment
import com.mirezo.app.ui.PhoneCoolingFragment
import com.tj.camera.redbeauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = controller.get()
    private val tabs = listOf(
        Triple(R.id.ll_one, R.id.tv_one, R.id.iv_one), Triple(R.id.ll_two, R.id.tv_two, R.id.iv_two),
        Triple(R.id.ll_three, R.id.tv_three, R.id.iv_three), Triple(R.id.ll_four, R.id.tv_four, R.id.iv_four)
    )
    /**
     * These icons line up with tabs by index, and only the selected tab's icon is checked.
     */
    private val selectedIcons = listOf(R.mipmap.tab_calc_on, R.mipmap.tab_cool_on, R.mipmap.tab_speed_on, R.mipmap.tab_mine_on)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun tap(tab: Int) {
        main.findViewById<LinearLayout>(tabs[tab].first).performClick()
        idle()
    }

    /** Only the given tab is selected, with the selected colour and icon. */
    private fun assertSelected(tab: Int) = tabs.forEachIndexed { i, (ll, tv, iv) ->
        assertEquals(i == tab, main.findViewById<LinearLayout>(ll).isSelected)
        assertEquals(main.getColor(if (i == tab) R.color.main_tab_selected else R.color.main_tab_normal), main.findViewById<TextView>(tv).currentTextColor)
        if (i == tab) assertEquals(selectedIcons[i], shadowOf(main.findViewById<ImageView>(iv).drawable).createdFromResId)
    }

    /**
     * Panes that were never created are null and dropped. single fails when none or more than one
     * is visible, so this also proves exactly one pane is shown.
     */
    private fun shownPane() = listOfNotNull(main.homeFragment, main.tabTwoFragment, main.tabThreeFragment, main.mineFragment).single { !it.isHidden }

    @Test
    fun tabsSwitchPanesCreatedOnceAndReselectingChangesNothing() {
        idle()
        assertTrue(shownPane() is HomeFragment)
        assertTrue(main.findViewById<LinearLayout>(R.id.ll_one).isSelected)
        val kinds = listOf(HomeFragment::class.java, PhoneCoolingFragment::class.java, SpeedTestFragment::class.java, MineFragment::class.java)
        // The loop visits every tab and ends on the first, so every pane exists before the reuse
        // checks.
        for (tab in listOf(1, 2, 3, 0)) {
            tap(tab)
            assertEquals(kinds[tab], shownPane().javaClass)
            assertSelected(tab)
        }
        val cooling = main.tabTwoFragment
        // Reselecting keeps the same cooling instance, and a second reselect adds or removes no
        // fragment.
        tap(1)
        assertSame(cooling, shownPane())
        val fragments = main.supportFragmentManager.fragments.toList()
        tap(1)
        assertEquals(fragments, main.supportFragmentManager.fragments)
        assertSelected(1)
    }

    /** The screen holds one science pane, and its keys and keypad compute 2^3+1. */
    private fun assertOneSciencePaneComputes(screen: MainActivity) {
        // The science pane may live in the activity's manager or in the home fragment's child
        // manager. Joining both lists and requiring single catches a duplicate pane left after a
        // restore.
        val fragments = screen.supportFragmentManager.fragments + screen.homeFragment!!.childFragmentManager.fragments
        val pane = fragments.single { it is ScienceCalcFragmentZs }.requireView()
        // findViewsWithText matches text that contains the label, so the first exact match is
        // picked. The sequence computes 2^3 + 1 = 9.
        for (label in listOf("2", "^", "3", "+", "1", "=")) {
            val keys = ArrayList<View>().also { pane.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }
            keys.first { (it as TextView).text == label }.performClick()
            idle()
        }
        assertEquals("9", pane.findViewById<TextView>(R.id.calc_result).text.toString())
    }

    @Test
    fun rotatingKeepsTheActivityAndTheSciencePaneComputes() {
        idle()
        // assertSame afterwards shows that the activity handles the landscape change itself
        // instead of being recreated.
        controller.configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        idle()
        assertSame(main, controller.get())
        assertOneSciencePaneComputes(main)
    }

    @Test
    fun aRecreatedScreenRestoresWithOneSciencePaneThatComputes() {
        idle()
        // Recreating rebuilds the activity from saved state, and the restored fragments must not
        // stack a second science pane.
        controller.recreate()
        idle()
        assertOneSciencePaneComputes(controller.get())
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        // No clock time passes between the two presses, so the second one falls within the
        // two-second window.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun mineRowsOpenTheirScreensAndRevokeClearsDataAndLeaves() {
        tap(3)
        val rows = mapOf(
            R.id.mine_watermark_camera to CameraActivity::class.java, R.id.mine_comic_camera to ComicCameraActivity::class.java,
            R.id.mine_puzzle to ChoosePictureTTBaseActivity::class.java, R.id.mine_feedback to FeedbackActivity::class.java
        )
        // nextStartedActivity takes each intent off the queue, so every row is matched with the
        // screen that row started.
        for ((row, screen) in rows) {
            main.findViewById<TextView>(row).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // This value is stored first so the revoke can be seen to clear it.
        SpStore.putString("basic_history_manager", "[]")
        main.findViewById<TextView>(R.id.mine_privacy_revoke).performClick()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyPolicyDialog
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(null, SpStore.getString("basic_history_manager"))
        assertTrue(main.isFinishing)
    }
}
