/*
 * Exercises the camera screen under Robolectric: cycling burst mode, the permission gate on grid
 * mode, placing, dragging and clearing a watermark, saving a shot to the media store, and the
 * locator's city results. open grants the given permissions to the application before building the
 * activity, so each test decides what the screen may use, and idle advances the main looper by a
 * second after each tap.
 */
package com.briteza.qtwkxhsxgsx.camera

import android.Manifest
import android.app.AlertDialog
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.location.state.LocationManager2
import app.permission.dialog.PermissionTipDialog
import com.app.model.CityInfo
import com.photo.app.camera.dialog.CameraController
import com.tj.camera.redbeauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Native graphics mode makes views and bitmaps render with real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(vararg granted: String): CameraActivity {
        shadowOf(app).grantPermissions(*granted)
        return Robolectric.buildActivity(CameraActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun CameraActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun CameraActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Opens the watermark picker, takes the newest dialog as the CameraController and taps the
     * style at the given index.
     */
    private fun CameraActivity.chooseWatermark(index: Int) {
        tap(R.id.ll_shuiyin)
        val picker = ShadowDialog.getLatestDialog() as CameraController
        picker.findViewById<android.view.ViewGroup>(R.id.camera_mark_styles).getChildAt(index).performClick()
        idle()
    }

    @Test
    fun burstCyclesOneFiveTenOneWithItsTipAndRows() {
        val camera = open(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // Starting from single shot, each tap steps the mode 1 → 5 → 10 → 1, and the tip text is
        // empty in single mode.
        for ((mode, tip) in listOf(5 to "5张连拍模式", 10 to "10张连拍模式", 1 to "")) {
            camera.tap(R.id.home_camera_image_continuous)
            assertEquals(mode, camera.captureMode)
            assertEquals(tip, camera.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text)
            // The watermark controls show only in single-shot mode, and the burst tip only in the
            // burst modes.
            assertEquals(mode == 1, camera.shown(R.id.ll_shuiyin) && camera.shown(R.id.home_camera_mark))
            assertEquals(mode != 1, camera.shown(R.id.home_camera_tip_continuous))
        }
    }

    @Test
    fun gridToggleNeedsTheCameraPermission() {
        val denied = open(Manifest.permission.ACCESS_FINE_LOCATION)
        // Without camera permission, the grid tap shows the permission tip, binds no camera and
        // leaves the watermark row visible.
        denied.tap(R.id.home_camera_image_jigsaw)
        assertTrue(ShadowDialog.getLatestDialog() is PermissionTipDialog)
        assertTrue(!CameraActivity.isCameraBound(denied) && denied.shown(R.id.ll_shuiyin))
        val camera = open(Manifest.permission.CAMERA)
        camera.tap(R.id.home_camera_image_jigsaw)
        assertTrue(camera.shown(R.id.home_camera_image_palaces) && camera.shown(R.id.home_camera_jigsaw_return))
        // Grid mode hides the watermark, location and mark views, and the return button brings
        // back the watermark row.
        assertTrue(!camera.shown(R.id.ll_shuiyin) && !camera.shown(R.id.ll_weizhi) && !camera.shown(R.id.home_camera_mark))
        camera.tap(R.id.home_camera_jigsaw_return)
        assertTrue(camera.shown(R.id.ll_shuiyin) && !camera.shown(R.id.home_camera_image_palaces))
    }

    @Test
    fun pickerPutsTheWatermarkOnWhichDragsWithinTheScreenAndClosingClearsIt() {
        val camera = open(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        camera.chooseWatermark(0)
        val mark = camera.findViewById<FrameLayout>(R.id.home_camera_mark)
        assertEquals(1, mark.childCount)
        val watermark = mark.getChildAt(0)
        fun touch(action: Int, x: Float, y: Float) = watermark.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        // A drag from (10,10) to (60,40) moves the watermark by (50,30), stored as the helper's x
        // and y.
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 60f, 40f)
        assertEquals(listOf(50, 30), listOf(camera.cameraHelper!!.x, camera.cameraHelper!!.y))
        // A drag far past the edges clamps x to the mark's width minus the watermark's width, and
        // y to 0.
        touch(MotionEvent.ACTION_MOVE, 100000f, -100000f)
        assertEquals(listOf(mark.width - watermark.measuredWidth, 0), listOf(camera.cameraHelper!!.x, camera.cameraHelper!!.y))
        camera.tap(R.id.ll_shuiyin)
        // The picker's close view drops the helper and removes the watermark view.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.camera_mark_close).performClick()
        idle()
        assertNull(camera.cameraHelper)
        assertEquals(0, mark.childCount)
    }

    @Test
    fun shutterWithoutWatermarkHintsAndWithOneSavesToTheGallery() {
        val camera = open(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // With no watermark chosen, the shutter only shows an alert dialog.
        camera.tap(R.id.camera_shutter)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        camera.chooseWatermark(1)
        camera.tap(R.id.camera_shutter)
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        // Exactly one image must be in the external media store, since the earlier shutter tap
        // saved nothing.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { assertEquals(1, it.count) }
    }

    @Test
    fun locationGivesTheCityOrTheFixedCodesOrStateZero() {
        val manager = app.getSystemService(LocationManager::class.java)
        val results = mutableListOf<String>()
        val locator = LocationManager2()
        // Sets the last GPS fix, or none when the city is null, and the geocoder's single address,
        // then asks the locator for a result.
        fun locate(city: String?, code: String?) {
            if (city == null) shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null) else {
                shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.3; longitude = 114.2; time = 1 })
                shadowOf(locator.mLocationClient.geocoder).setFromLocation(listOf(Address(java.util.Locale.CHINA).apply { adminArea = "广东省"; locality = city; postalCode = code }))
            }
            locator.updateListener(object : LocationManager2.CityListener {
                override fun onResult(cityInfo: CityInfo) {
                    results.add("${cityInfo.state} ${cityInfo.province} ${cityInfo.city} ${cityInfo.code}")
                }
            })
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locate("深圳市", "440300")
        // Hong Kong and Macau localities get the fixed codes 810000 and 820000 instead of their
        // postal codes.
        locate("香港特别行政区", "999077")
        locate("澳门特别行政区", "999078")
        // A missing postal code, or a missing fix, gives state 0, while province, city and code
        // keep the previous result's values.
        locate("深圳市", null)
        locate(null, null)
        assertEquals(
            listOf("1 广东省 深圳市 440300", "1 广东省 香港特别行政区 810000", "1 广东省 澳门特别行政区 820000", "0 广东省 澳门特别行政区 820000", "0 广东省 澳门特别行政区 820000"),
            results
        )
    }
}
