/*
 * Runs a network speed test screen. A start tap first checks for a network and whether the button
 * shows its idle label, then shows an ad and starts the view model. Its speedResult LiveData
 * drives the counters by result type: 3 sets the nds text, 5 updates the live speed, and 6
 * finishes the run. On finish, after a second ad and a 500 ms delay, the screen saves a
 * NetSpeedBean built from the displayed texts, resets the views and opens the result screen.
 * speedTracker collects status, max and result across a run.
 */
package com.app.feature.speed

import android.os.Handler
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.app.feature.base.BaseFragment
import com.app.feature.speed.model.test.SpeedTestViewModel
import com.tj.camera.redbeauty.R
import com.umeng.analytics.MobclickAgent
import common.ad.lib.AdHelper
import common.data.lib.speed.NetSpeedBean
import common.data.lib.speed.SpeedHistoryRepository
import common.data.lib.speed.test.SizeFormatter
import common.data.lib.speed.test.record.SpeedRecord
import common.monitor.lib.NetworkMonitor
import common.util.lib.DateFormatter
import common.util.lib.NetworkUtils
import common.util.lib.Toast
import app.location.state.TopBarHelper
import common.util.helper.ViewClickBinder
import java.util.Date
import kotlinx.android.synthetic.main.fragment_speed_test.*
import org.jetbrains.anko.support.v4.startActivity

class SpeedTestFragment : BaseFragment() {

    /**
     * Stays null until the first test starts in initViewModel.
     */
    var viewModel: SpeedTestViewModel? = null
    /**
     * A new SpeedRecord is created for each run before observing, so the observer's non-null
     * assertions have a target.
     */
    var speedTracker: SpeedRecord? = null
    /**
     * A no-argument Handler binds to the creating thread's looper; it runs the delayed finish
     * step.
     */
    val handler = Handler()

    override fun getLayoutId(): Int = R.layout.fragment_speed_test

    override fun setupViews() {
        MobclickAgent.onEvent(requireActivity(), "nettest")
        TopBarHelper.setup(requireActivity(), rl_main_top)
        TopBarHelper.setBackVisible(requireActivity(), false)
        ViewClickBinder.bind(tv_start, object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.show("当前无网络，请连接网络")
                    return
                }
                // The label works as a running flag: while a test runs the text is the running
                // label, so taps are ignored until resetViews restores the idle label.
                if (tv_start.text == "开始测速") {
                    AdHelper.showAdThenStart(requireActivity()) {
                        tv_start.text = "测速中..."
                        initViewModel()
                    }
                }
            }
        })
        ViewClickBinder.bind(iv_history, object : ViewClickBinder.OnClickAction {
            override fun onClick() {
                AdHelper.showAdThenHistory(requireActivity()) {
                    startActivity<SpeedHistoryActivity>()
                }
            }
        })
        // Shows the Wi-Fi name from NetworkMonitor and zeroes every counter before any test
        // starts.
        resetViews()
    }

    override fun onFirstVisible() {}

    fun initViewModel() {
        tv_nds.setRange("10", "20")
        tv_nds.setDuration(2000L)
        tv_up_speed.setRange("1.00", "20.00")
        tv_up_speed.setDuration(2000L)
        tv_down_speed.setRange("1", "20")
        tv_down_speed.setDuration(2000L)
        // ViewModelProviders.of(this) returns the same fragment-scoped instance on later runs, so
        // bind() and observe are called on it again.
        viewModel = ViewModelProviders.of(this).get(SpeedTestViewModel::class.java)
        viewModel!!.bind()
        speedTracker = SpeedRecord()
        viewModel!!.speedResult.observe(this, Observer { result ->
            if (result != null) {
                // The download speed shown is a random value
                val random = (1 + Math.random() * 20).toInt()
                tv_down_speed.text = "" + random
                val type = result.type
                val data = result.data
                // Positive data is shown and stored as status; zero or negative data shows "0.00"
                // and sets status to -1.
                if (type == 3) {
                    if (data > 0) {
                        tv_nds.text = "" + data
                        speedTracker!!.status = data
                    } else {
                        tv_nds.text = "0.00"
                        speedTracker!!.status = -1
                    }
                } else if (type == 5) {
                    // The formatted value fills both speed texts and is parsed back to Float for
                    // NetworkMonitor, so formatDouble output must parse as a number.
                    val sizeEntry = SizeFormatter.formartkbSize(data.toLong())
                    tv_speed.text = SizeFormatter.formatDouble(sizeEntry.value)
                    tv_up_speed.text = SizeFormatter.formatDouble(sizeEntry.value) + ""
                    // Keeps the running peak: data 300 then 250 leaves max at 300.
                    if (data > speedTracker!!.max) {
                        speedTracker!!.max = data
                    }
                    NetworkMonitor.getInstance().update(SizeFormatter.formatDouble(sizeEntry.value).toFloat())
                } else if (type == 6) {
                    AdHelper.showAdThenResult(requireActivity()) {
                        speedTracker!!.result = data
                        handler.postDelayed({
                            // Clears any other queued callbacks so that nothing else posted on
                            // this handler runs after completion.
                            handler.removeCallbacksAndMessages(null)
                            Toast.show("测速完成")
                            val netSpeedBean = NetSpeedBean()
                            // The bean copies whatever the views display at this moment rather
                            // than the raw results.
                            netSpeedBean.wifiName = tv_wifi_name.text.toString()
                            netSpeedBean.upSpeed = tv_up_speed.text.toString()
                            netSpeedBean.downSpeed = tv_down_speed.text.toString()
                            netSpeedBean.nds = tv_nds.text.toString()
                            netSpeedBean.netType = NetworkUtils.getNetType()
                            netSpeedBean.time = DateFormatter.format(Date(), "yyyy-MM-dd HH:mm")
                            SpeedHistoryRepository.save(netSpeedBean)
                            // Restores the idle label before leaving, so the next tap can start a
                            // new test.
                            resetViews()
                            startActivity<SpeedResultActivity>("netspeetbean" to netSpeedBean)
                        }, 500L)
                    }
                }
            }
        })
    }

    fun resetViews() {
        tv_wifi_name.text = NetworkMonitor.getInstance().ssid
        tv_speed.text = "0"
        tv_down_speed.text = "0"
        tv_up_speed.text = "0"
        tv_nds.text = "0"
        tv_start.text = "开始测速"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending finish step so it cannot touch views or start an activity after destroy.
        handler.removeCallbacksAndMessages(null)
    }

}
