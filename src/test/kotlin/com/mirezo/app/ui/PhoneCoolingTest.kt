/*
 * Tests the phone cooling tab and its result screen using a sticky ACTION_BATTERY_CHANGED with
 * temperature 355 and level 73; the temperature is in tenths of a degree, so it means 35.5°C.
 * openTab hosts the fragment in a plain AppCompatActivity and idles four seconds of looper time.
 * cool taps the button, checks which activity was started for result and builds it from that same
 * intent. The time of the last cooling, stored in SpStore under start_cooling_time, decides
 * whether anything can be optimized.
 */
package com.mirezo.app.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.BatteryManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.base.SpStore
import com.tj.camera.redbeauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.battery.util.model.BatteryInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneCoolingTest {
    private lateinit var host: AppCompatActivity

    @Before
    fun battery() {
        // Because the broadcast is sticky, code that registers for the battery intent later still
        // receives these values.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 355)
                .putExtra(BatteryManager.EXTRA_LEVEL, 73)
        )
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    private fun openTab(): PhoneCoolingFragment {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = PhoneCoolingFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        idle()
        return tab
    }

    /** Taps the cool button and opens the result screen with the intent the tab started. */
    private fun cool(): Pair<Intent, BatteryCoolActivity> {
        host.findViewById<TextView>(R.id.tv_to_cooling).performClick()
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(BatteryCoolActivity::class.java.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(BatteryCoolActivity::class.java, intent).setup().get()
    }

    @Test
    fun tabShowsTemperatureOnTextRingAndNeedle() {
        openTab()
        // 35.5°C shows as 35, not 36, so the fraction is cut off rather than rounded.
        assertEquals("35", host.findViewById<TextView>(R.id.tv_temp_one).text)
        assertEquals("当前手机温度35°，降温可缓解手机发热", host.findViewById<TextView>(R.id.tv_tem_tip).text)
        // 71 is twice 35.5.
        assertEquals(71f, host.findViewById<CircleProgressView>(R.id.circle_progress).progress, 0.01f)
        // The needle angle is progress × 2.5 − 125, so 71 gives 52.5 degrees, and the range 0 to
        // 100 sweeps from −125 to 125.
        assertEquals(71 * 2.5f - 125, host.findViewById<ImageView>(R.id.iv_phone_cooling_zhizhen).rotation, 0.01f)
    }

    @Test
    fun withinThirtyMinutesThereIsNothingToOptimize() {
        // The last cooling was 29 minutes ago, inside the 30-minute window, so type 0 is sent and
        // the nothing-to-optimize text appears.
        SpStore.putLong("start_cooling_time", System.currentTimeMillis() - 29 * 60 * 1000L)
        openTab()
        val (intent, result) = cool()
        assertEquals(0, intent.getIntExtra("type", -1))
        assertEquals("无可优化项目，稍后再来吧～", result.findViewById<TextView>(R.id.tv_tem).text)
    }

    @Test
    fun afterThirtyMinutesTheResultCoolsStoresTheTimeAndTheTabRestyles() {
        // With no stored cooling time the tab starts in the hot colour and the cool button sends a
        // non-zero type.
        openTab()
        assertEquals(host.getColor(R.color.cooling_hot), host.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)
        val (intent, result) = cool()
        assertTrue(intent.getIntExtra("type", 0) != 0)
        assertTrue(result.findViewById<TextView>(R.id.tv_tem).text in listOf("成功降温1°C", "成功降温2°C"))
        assertEquals("73%", result.findViewById<TextView>(R.id.tv_electricity).text)
        // The result screen stores the current time as the new start_cooling_time.
        assertTrue(System.currentTimeMillis() - SpStore.getLong("start_cooling_time") < 60_000)
        assertEquals(301, shadowOf(result).resultCode)
        // Handing result code 301 back to the tab is what changes its colour to cooling_done.
        shadowOf(host).receiveResult(intent, 301, null)
        idle()
        assertEquals(host.getColor(R.color.cooling_done), host.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)
    }

    @Test
    fun batteryIconChangesAtTheEdgeOfEachLevelRange() {
        val screen = Robolectric.buildActivity(BatteryCoolActivity::class.java).setup().get()
        // Each pair sits on both sides of a boundary (4/5, 20/21, 50/51, 95/96), which pins the
        // edges of every icon range.
        val icons = mapOf(
            4 to R.mipmap.battery_empty, 5 to R.mipmap.battery_low, 20 to R.mipmap.battery_low, 21 to R.mipmap.battery_half,
            50 to R.mipmap.battery_half, 51 to R.mipmap.battery_high, 95 to R.mipmap.battery_high, 96 to R.mipmap.battery_full
        )
        for ((level, icon) in icons) {
            BatteryCoolActivity.onBatteryChanged(screen, BatteryInfo(level))
            val drawable = screen.findViewById<ImageView>(R.id.iv_electricity).drawable
            assertEquals("level $level", icon, shadowOf(drawable).createdFromResId)
        }
    }

    @Test
    fun drawableAdapterShowsEachDrawableInItsRow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = DrawableAdapter(activity)
        list.adapter = adapter
        activity.setContentView(list)
        adapter.setList(listOf(ColorDrawable(0xFFFF0000.toInt()), ColorDrawable(0xFF0000FF.toInt())))
        // The rows may get their drawable after layout, so this polls up to 50 rounds until every
        // row's ImageView has one.
        for (i in 0 until 50) {
            idle()
            if ((0 until list.childCount).all { (list.getChildAt(it) as ImageView).drawable != null }) break
            Thread.sleep(20)
        }
        assertEquals(2, list.childCount)
        (0 until 2).forEach { assertNotNull((list.getChildAt(it) as ImageView).drawable) }
    }
}
