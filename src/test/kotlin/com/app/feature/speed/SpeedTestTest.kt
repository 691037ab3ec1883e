/*
 * Runs the speed-test tab in a Robolectric activity against a local server whose address goes into
 * the server.url system property before the tab is created. run taps start, checks that a second
 * tap does not restart the test, then polls until the tab opens the result screen, and returns the
 * record that screen receives.
 */
package com.app.feature.speed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tj.camera.redbeauty.R
import common.data.lib.speed.NetSpeedBean
import common.data.lib.speed.SpeedHistoryRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeedTestTest {
    private val server = StandInServer(0)
    private lateinit var host: AppCompatActivity
    private lateinit var tab: SpeedTestFragment

    @Before
    fun openTab() {
        System.setProperty("server.url", server.url())
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        tab = SpeedTestFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
    }

    @After
    fun stopServer() = server.stop()

    private fun text(id: Int) = host.findViewById<TextView>(id).text.toString()

    /** Taps start and waits for the result screen the run opens, and gives its record. */
    private fun run(): NetSpeedBean {
        host.findViewById<TextView>(R.id.tv_start).performClick()
        // While the test runs, the label shows the testing text, and a second tap keeps the same
        // speedResult object.
        assertEquals("测速中...", text(R.id.tv_start))
        val running = tab.viewModel!!.speedResult
        host.findViewById<TextView>(R.id.tv_start).performClick()
        assertSame(running, tab.viewModel!!.speedResult)
        // Polls up to 200 rounds, each advancing the main looper by 100 ms and sleeping 20 ms of
        // real time so background measuring can progress. The result intent is only peeked, so a
        // test can open that screen later.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val started = shadowOf(host).peekNextStartedActivity()
            if (started != null) {
                assertEquals(SpeedResultActivity::class.java.name, started.component!!.className)
                return started.getSerializableExtra("netspeetbean") as NetSpeedBean
            }
            Thread.sleep(20)
        }
        throw AssertionError("no result screen")
    }

    @Test
    fun withoutNetworkStartOnlyToasts() {
        val connectivity = host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With a null active network, start only shows the no-network toast, keeps the start label
        // and never creates the view model.
        host.findViewById<TextView>(R.id.tv_start).performClick()
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", text(R.id.tv_start))
        assertNull(tab.viewModel)
    }

    @Test
    fun runMeasuresSavesTheShownRecordAndOpensTheResult() {
        val bean = run()
        assertTrue(bean.nds.toLong() > 0)
        assertTrue(bean.upSpeed.toFloat() > 0)
        // The server must receive exactly 5 × 512 × 1024 = 2621440 uploaded bytes.
        assertEquals(5L * 512 * 1024, server.uploaded())
        val saved = SpeedHistoryRepository.load().single()
        // The shown record and the saved record must match in latency, upload, download and time.
        assertEquals(listOf(bean.nds, bean.upSpeed, bean.downSpeed, bean.time), listOf(saved.nds, saved.upSpeed, saved.downSpeed, saved.time))
        assertEquals("开始测速", text(R.id.tv_start))
        // The peeked intent is reused to open the result screen, which shows the latency in
        // milliseconds.
        val result = Robolectric.buildActivity(SpeedResultActivity::class.java, shadowOf(host).peekNextStartedActivity()).setup().get()
        assertTrue(result.findViewById<TextView>(R.id.tv_speed_record).text.contains("延迟 ${bean.nds} ms"))
    }

    @Test
    fun withTheServerDownTheLatencyAndUploadAreZero() {
        // With the server stopped before the run, latency and upload come back as 0.00 and the run
        // still finishes.
        server.stop()
        val bean = run()
        assertEquals(listOf("0.00", "0.00"), listOf(bean.nds, bean.upSpeed))
    }

    @Test
    fun historyListsSavedRecordsNewestFirst() {
        SpeedHistoryRepository.save(NetSpeedBean().apply { time = "2026-12-01 10:00" })
        SpeedHistoryRepository.save(NetSpeedBean().apply { time = "2026-12-02 10:00" })
        val history = Robolectric.buildActivity(SpeedHistoryActivity::class.java).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.rv_speed_history)
        // Measuring and laying out by hand at 1000×2000 makes the RecyclerView create its rows
        // without a real window.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 2000)
        val texts = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        assertEquals(2, texts.size)
        // Rows are ordered newest time first, though they were saved oldest first.
        assertTrue(texts[0].startsWith("2026-12-02") && texts[1].startsWith("2026-12-01"))
    }
}
