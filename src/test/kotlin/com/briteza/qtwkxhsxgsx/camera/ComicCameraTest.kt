/*
 * Drives the comic camera Activity under Robolectric: each test builds it through its whole
 * lifecycle and then runs a second of main-looper time, so posted work settles before views or
 * stored values are read. The tests cover the flash icon toggle, the capped open counter in
 * KeyValueStore, finishing on the close button or on the "111" EventBus post, and the
 * front-to-back lens switch.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.os.Looper
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import com.tj.camera.redbeauty.R
import common.util.helper.KeyValueStore
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ComicCameraTest {
    /**
     * Every call builds a new Activity instance, and each one adds to the stored open counter
     * during setup.
     */
    private fun open() = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Icons are compared by the resource id that Robolectric's shadow records for the drawable.
     */
    private fun flashIcon(screen: ComicCameraActivity) = shadowOf(screen.findViewById<ImageView>(R.id.iv_light).drawable).createdFromResId

    @Test
    fun opensWithFlashOffCountsOpensToTenAndTogglesTheFlash() {
        val screen = open()
        assertEquals(R.drawable.background_doorway, flashIcon(screen))
        assertEquals(1, KeyValueStore.getInstance().get("comera_dialog_count", 0))
        // That makes twelve opens in all, yet the stored count stops at 10, so the counter is
        // capped.
        repeat(11) { open() }
        assertEquals(10, KeyValueStore.getInstance().get("comera_dialog_count", 0))
        screen.findViewById<ImageView>(R.id.iv_light).performClick()
        assertEquals(R.drawable.background_cross, flashIcon(screen))
        screen.findViewById<ImageView>(R.id.iv_light).performClick()
        assertEquals(R.drawable.background_doorway, flashIcon(screen))
    }

    @Test
    fun closeAndTheEvent111FinishItOtherEventsDoNot() {
        val closed = open()
        closed.findViewById<ImageView>(R.id.iv_close).performClick()
        assertTrue(closed.isFinishing)
        val screen = open()
        EventBus.getDefault().post("222")
        assertFalse(screen.isFinishing)
        EventBus.getDefault().post("111")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun lensSwitchFlipsTheCameraAndTheShutterWithoutACameraKeepsTheScreen() {
        val screen = open()
        // The selector field is private, so it is read by reflection, and renaming the field
        // breaks this test.
        val selector = ComicCameraActivity::class.java.getDeclaredField("cameraSelector").apply { isAccessible = true }
        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, selector.get(screen))
        screen.findViewById<ImageView>(R.id.tv_switch_camera).performClick()
        idle()
        assertEquals(CameraSelector.DEFAULT_BACK_CAMERA, selector.get(screen))
        // Robolectric has no camera, so the shutter must leave the screen open.
        screen.findViewById<ImageView>(R.id.iv_take_picture).performClick()
        idle()
        assertNotEquals(true, screen.isFinishing)
    }
}
