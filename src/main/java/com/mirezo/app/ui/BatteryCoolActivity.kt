/*
 * Shows the result screen of a battery cooling run. initView reads the "type" extra: 0 hides the
 * tip and shows a nothing-to-do message, while any other value records a start time and sets
 * result 301. It then observes BatteryViewModel's battery LiveData and passes each update to
 * onBatteryChanged. That method fills the percent text, both progress views and the level icon,
 * and for a real run it shows a random temperature drop. The companion methods receive the
 * activity as a parameter and look up their views again on every call.
 */
package com.mirezo.app.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.booster.app.base.BaseActivity2
import com.tj.camera.redbeauty.R
import java.util.Random
import sdk.ad.util.loadAd
import common.device.helper.TemperatureMonitor
import app.common.base.SpStore
import sdk.battery.util.model.BatteryInfo
import app.location.state.TopBarHelper

class BatteryCoolActivity: BaseActivity2() {
    override fun getLayoutId()=R.layout.activity_battery_cool

    override fun initView(savedInstanceState: Bundle?) {
        TopBarHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(this, it) }
        // A missing "type" extra defaults to 0, so launching without it takes the nothing-to-do
        // branch.
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.tv_tip).visibility=View.GONE
            findViewById<TextView>(R.id.tv_tem).text="无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.cooling_nothing_tip)
        } else {
            // A real cooling run: the cooling tab counts its 30 minutes from now and restyles on 301.
            SpStore.putLong("start_cooling_time", System.currentTimeMillis())
            setResult(301)
        }


        val viewModel= ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // With the activity as owner, updates arrive only while it is started and stop when it is
        // destroyed. They can come after the text set above, so onBatteryChanged may overwrite
        // tv_tem.
        viewModel.batteryLiveData.observe(this){ onBatteryChanged(this,it) }
    }

    override fun showAd(){
        loadAd(this, findViewById<FrameLayout>(R.id.fl_container_complte))
    }

    companion object{
        fun onBackClick(activity: BatteryCoolActivity, view: View){
            activity.finish()
        }

        fun onBatteryChanged(activity: BatteryCoolActivity, info: BatteryInfo){
            val level=info.level
            activity.findViewById<TextView>(R.id.tv_electricity).text=""+info.level+"%"
            activity.findViewById<CircleProgressView>(R.id.circle_progress).setProgress(info.level, true)
            activity.findViewById<WaveProgressView>(R.id.main_wp).value=(info.level.toFloat())
            activity.findViewById<WaveProgressView>(R.id.main_wp).maxValue=100f
            // Battery icon chosen by charge level
            when {
                // The ranges cover every level from 0 upward, so level 20 shows battery_low and 21
                // shows battery_half. A negative level matches no branch and leaves the icon
                // unchanged.
                level in 0..4 -> {
                    activity.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.battery_empty)
                }
                level in 5..20 -> {
                    activity.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.battery_low)
                }
                level in 21..50 -> {
                    activity.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.battery_half)
                }
                level in 51..95 -> {
                    activity.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.battery_high)
                }
                level>95 -> {
                    activity.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.battery_full)
                }
            }
            // Random cooling amount, depending on the current temperature
            var tem=0
            // Only a real cooling run rewrites tv_tem; type 0 keeps the message set in initView.
            if (activity.intent.getIntExtra("type", 0) != 0) {
                // toInt truncates the reading, so 40.9 counts as 40. Below 30 the value tem stays
                // 0.
                if (TemperatureMonitor.getInstance().currentTemperature().toInt() >= 30 && TemperatureMonitor.getInstance().currentTemperature().toInt() <= 40) {
                    // nextInt(2) yields 0 or 1, giving 1 or 2 degrees here, and 4 or 5 in the
                    // branch above 40.
                    tem = Random().nextInt(2)+1
                } else if (TemperatureMonitor.getInstance().currentTemperature().toInt() > 40) {
                    tem = Random().nextInt(2)+4
                }
                // A fresh random value is drawn on each battery update, so the shown figure can
                // change while the screen is open.
                activity.findViewById<TextView>(R.id.tv_tem).text="成功降温${tem}°C"
            }
        }
    }
}
