/*
 * Hosts four tab fragments in the R.id.content container and switches between them by hiding every
 * created fragment and then showing or adding the chosen one, all in one transaction. initView
 * first calls resetFragments, which clears the fragment manager and adds a fresh home fragment
 * with tab one marked selected, and then wires the four tab click listeners. Each listener returns
 * early if its tab is already selected. Otherwise it calls hideFragments and resetTabStyles,
 * highlights its own text, icon and selected flag, and commits. The four nullable fragment fields
 * are the shared state: null means not yet added, and non-null means show that instance.
 */
package com.lorvalor.app

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.mirezo.app.ui.PhoneCoolingFragment
import com.lorvalor.app.mine.page.fragment.MineFragment
import com.app.core.base.BaseActivity as BaseActivity2
import com.app.calculator.ui.main.home.HomeFragment
import com.app.feature.speed.SpeedTestFragment
import com.tj.camera.redbeauty.R
import com.umeng.analytics.MobclickAgent

class MainActivity : BaseActivity2() {
    /**
     * Each of the four fragment fields stays null until its tab first adds it; after that, clicks
     * show the same instance instead of adding another.
     */
    var homeFragment: HomeFragment? = null
    var tabTwoFragment: PhoneCoolingFragment? = null
    /**
     * Time in milliseconds of the last press that showed the exit toast; because it starts at 0,
     * the first press always shows the toast.
     */
    var lastBackPressTime: Long = 0
    var tabThreeFragment: SpeedTestFragment ? = null
    var mineFragment: MineFragment ? = null

    /**
     * The layout must contain R.id.content and the ll_, tv_ and iv_ views of all four tabs,
     * because every tab method looks them up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }
    override fun initData() {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
    }

    // 两次返回间隔不超过2秒才退出
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // With the last press at 10000 ms, a press at 11500 gives 1500, which is not over 2000, so
        // the activity finishes. A press at 12500 gives 2500, so the toast shows and 12500 becomes
        // the new reference.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    /**
     * Removes every fragment the manager holds, each in its own commit, then adds a new home
     * fragment and marks tab one as selected.
     */
    fun resetFragments() {
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        // Sets light status bar text here, while every tab listener switches to dark text.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        homeFragment = HomeFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.content, homeFragment!!).commit()
        // Only tab one's text, icon and selected flag are set here; the other tabs keep whatever
        // styles the layout gives them.
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_tab_selected))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_calc_on)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before the listeners are wired, so that homeFragment is set and ll_one is
        // selected; a first click on tab one then returns early.
        resetFragments()
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            // Clicking the current tab does nothing, which avoids adding or re-showing its
            // fragment.
            if (it.isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            // Hides every existing fragment in the same transaction, so only the chosen one stays
            // visible after the commit.
            hideFragments(transaction)
            // 重置标签样式
            resetTabStyles()

            // The analytics event fires only for tabs one and four.
            MobclickAgent.onEvent(this@MainActivity, "home")
            ImmersionBar.with(this@MainActivity).statusBarDarkFont(true).init()
            // The first visit adds the fragment; later visits show the instance already held in
            // the field.
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                transaction.add(R.id.content, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_tab_selected))
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_calc_on)
            it.setSelected(true)
            // The fragment changes take effect only at this commit, while the tab styling above
            // has already been applied.
            transaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (it.isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            // 重置标签样式
            resetTabStyles()


            ImmersionBar.with(this@MainActivity).statusBarDarkFont(true).init()
            if (tabTwoFragment == null) {
                tabTwoFragment = PhoneCoolingFragment()
                transaction.add(R.id.content, tabTwoFragment!!)
            } else {
                transaction.show(tabTwoFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.main_tab_selected))
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_cool_on);//设置选择的图标
            it.setSelected(true)
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (it.isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            // 重置标签样式
            resetTabStyles()

            ImmersionBar.with(this@MainActivity).statusBarDarkFont(true).init()
            if (tabThreeFragment == null) {
                tabThreeFragment = SpeedTestFragment()
                transaction.add(R.id.content, tabThreeFragment!!)
            } else {
                transaction.show(tabThreeFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.main_tab_selected))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_speed_on) // 更换选中的图标
            it.setSelected(true)
            transaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            if (it.isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            // 重置标签样式
            resetTabStyles()

            MobclickAgent.onEvent(this@MainActivity, "mine")
            ImmersionBar.with(this@MainActivity).statusBarDarkFont(true).init()

            if (mineFragment == null) {
                mineFragment = MineFragment()
                transaction.add(R.id.content, mineFragment!!)
            } else {
                transaction.show(mineFragment!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.main_tab_selected))
            findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_mine_on) // 更换选中的图标
            it.isSelected = true
            transaction.commit()
        }

    }


    /**
     * Queues a hide for each fragment created so far and skips null fields. The chosen tab's
     * fragment is hidden here too, but the show queued later in the same transaction runs after
     * the hide.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (tabTwoFragment != null) {
            transaction.hide(tabTwoFragment!!)
        }
        if (tabThreeFragment != null) {
            transaction.hide(tabThreeFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    // 重置所有标签的样式
    fun resetTabStyles() {
        // Clearing every selected flag lets a later click on the previously chosen tab get past
        // its early return.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_tab_normal))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.main_tab_normal))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.main_tab_normal))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.main_tab_normal))

        // Sets the off icon on all four tabs; the calling listener then sets the chosen tab's on
        // icon.
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_calc_off)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_cool_off)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_speed_off)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_mine_off)
    }

}
