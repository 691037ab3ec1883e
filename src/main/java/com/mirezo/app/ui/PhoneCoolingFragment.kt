/*
 * Shows the phone's current temperature on a ring and an animated dial needle, and colours the
 * screen as hot or cooled depending on how long ago cooling last started. initData sets up the top
 * bar, fills in the temperature, binds the cooling button and then calls refreshCoolingState.
 * refreshCoolingState picks the colours from the start time stored in SpStore and then queues the
 * needle animation. The button opens BatteryCoolActivity with request code 300, and a 301 result
 * runs refreshCoolingState again so the colours update after cooling. The button and the refresh
 * use the same 30-minute rule, so the two must stay in step.
 */
package com.mirezo.app.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mirezo.app.base.BaseFragment
import com.tj.camera.redbeauty.R
import java.util.Date
import common.device.helper.TemperatureMonitor
import common.util.helper.ViewClickBinder
import app.common.base.SpStore
import common.util.helper.dpToPx
import app.location.state.TopBarHelper

class PhoneCoolingFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_phone_cooling
    }

    override fun initViews() {


    }

    // Maps the value onto the dial: 0 points at -125 degrees, each unit adds 2.5 degrees
    private fun rotateNeedle(fragment: PhoneCoolingFragment, f: Float) {
        fragment.requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen).apply {
            val animator: ObjectAnimator?
            val rotate = f * 2.5f + -125f
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, rotate)
            // The needle turns around its horizontal centre at a point 8 dp above its bottom edge.
            // This needs a measured width and height, which is why animateProgress posts the call.
            pivotX = (fragment.requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen).width / 2).toFloat()
            pivotY = (fragment.requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen).height - 8f.dpToPx()).toFloat()
            // The ObjectAnimator starts from the view's current rotation, so a repeat call sweeps
            // on from wherever the needle already points.
            animator.duration = 3000
            animator.start()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 300 is the request code used by both button paths in initData. Only a 301 result
        // triggers a refresh, so other results leave the screen as it was.
        if (requestCode == 300 && resultCode == 301) {
            refreshCoolingState()
        }
    }


    fun showTemperature() {
            requireView().findViewById<TextView>(R.id.tv_temp_one).text =
                TemperatureMonitor.getInstance().currentTemperature().toInt().toString()

            // The ring gets twice the temperature, the same scale the needle uses. For example,
            // 40° becomes 80 on both.
            requireView().findViewById<CircleProgressView>(R.id.circle_progress).updateProgress(
                TemperatureMonitor.getInstance().currentTemperature().toFloat() * 2,
                true
            )

        // The tip repeats the temperature as a whole number, cut toward zero by toInt, the same as
        // the large digits.
        requireView().findViewById<TextView>(R.id.tv_tem_tip).text =
            "当前手机温度${
                TemperatureMonitor.getInstance().currentTemperature().toInt()
            }°，降温可缓解手机发热"
    }


    fun animateProgress(targetProgress: Float) {
        // Posting to the needle view delays the rotation until after layout, so rotateNeedle reads
        // real sizes for the pivot.
        requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen).post {
            rotateNeedle(this, targetProgress)
        }
    }

    /**
     * Recolours every themed view, then points the needle at the current temperature.
     */
    fun refreshCoolingState() {
        val currentTime = Date().time
        val lastCoolTime = SpStore.getLong("start_cooling_time")
        // At least 30 minutes since the last cooling run
        if (currentTime - lastCoolTime >= 30 * 60 * 1000L) {
            requireView().findViewById<CircleProgressView>(R.id.circle_progress)
                .setBackgroundCircleColor(resources.getColor(R.color.cooling_hot_ring))

            requireView().findViewById<CircleProgressView>(R.id.circle_progress)
                .setProgressColor(
                    resources.getColor(R.color.cooling_hot)
                )


            requireView().findViewById<ImageView>(R.id.iv_tem)
                .setImageResource(R.mipmap.cooling_temp_hot)
            requireView().findViewById<TextView>(R.id.tv_temp_one).setTextColor(
                resources.getColor(R.color.cooling_hot)
            )
            requireView().findViewById<TextView>(R.id.tv_temp_c).setTextColor(
                resources.getColor(R.color.cooling_hot)
            )
            requireView().findViewById<TextView>(R.id.tv_to_cooling)
                .setBackgroundResource(R.drawable.cooling_button_hot)
            requireView().findViewById<ImageView>(R.id.phone_cooling_all)
                .setBackgroundResource(R.drawable.cooling_all_hot)
            requireView().findViewById<ImageView>(R.id.iv_zhizheng)
                .setBackgroundResource(R.drawable.cooling_needle_hot)
            requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen)
                .setImageResource(R.mipmap.cooling_pointer_hot)
            requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen_bg)
                .setImageResource(R.mipmap.cooling_pointer_bg_hot)
        } else {
            requireView().findViewById<CircleProgressView>(R.id.circle_progress)
                .setBackgroundCircleColor(resources.getColor(R.color.cooling_done_ring))
            requireView().findViewById<CircleProgressView>(R.id.circle_progress)
                .setProgressColor(
                    resources.getColor(R.color.cooling_done)
                )
            requireView().findViewById<ImageView>(R.id.iv_tem)
                .setImageResource(R.mipmap.cooling_temp_done)
            requireView().findViewById<TextView>(R.id.tv_temp_one).setTextColor(
                resources.getColor(R.color.cooling_done)
            )
            requireView().findViewById<TextView>(R.id.tv_temp_c).setTextColor(
                resources.getColor(R.color.cooling_done)
            )
            requireView().findViewById<TextView>(R.id.tv_to_cooling)
                .setBackgroundResource(R.drawable.cooling_button_done)
            requireView().findViewById<ImageView>(R.id.phone_cooling_all)
                .setBackgroundResource(R.drawable.cooling_all_done)
            requireView().findViewById<ImageView>(R.id.iv_zhizheng)
                .setBackgroundResource(R.drawable.cooling_needle_done)
            requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen)
                .setImageResource(R.mipmap.cooling_pointer_done)
            requireView().findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen_bg)
                .setImageResource(R.mipmap.cooling_pointer_bg_done)
        }
        // The needle uses the same doubled temperature as the ring in showTemperature, so the dial
        // and the ring agree.
        animateProgress(
            TemperatureMonitor.getInstance().currentTemperature().toFloat() * 2
        )
    }

    /**
     * refreshCoolingState runs last, so the colours and needle are applied after the digits are
     * filled in.
     */
    override fun initData() {
        TopBarHelper.setup(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_cool_top)
        )
        showTemperature()
        ViewClickBinder.bind(
            requireView().findViewById<TextView>(R.id.tv_to_cooling),
            object : ViewClickBinder.OnClickAction {
                override fun onClick() {
                    // Same 30-minute check as refreshCoolingState. The result decides the type
                    // extra: 1 when the cooling window has passed, 0 when cooling ran within it.
                    val currentTime = Date().time
                    val lastCoolTime = SpStore.getLong("start_cooling_time")
                    if (currentTime - lastCoolTime >= 30 * 60 * 1000L) {
                        startActivityForResult(
                            Intent(requireActivity(), BatteryCoolActivity::class.java).putExtra("type", 1),
                            300
                        )
                    } else {
                        startActivityForResult(
                            Intent(requireActivity(), BatteryCoolActivity::class.java)
                                .putExtra("type", 0),
                            300
                        )
                    }


                }
            }
        )
        refreshCoolingState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
