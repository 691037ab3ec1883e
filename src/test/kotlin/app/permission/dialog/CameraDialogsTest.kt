/*
 * Drives the camera and permission dialogs on a Robolectric activity. Each test taps buttons by
 * view id and checks the shown text, the listener calls, the started intents and whether the
 * dialog is still showing. The text and tap extensions look each view up as a TextView, so every
 * id used must name one.
 */
package app.permission.dialog

import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.app.dialog.common.camera.AdDialog
import app.app.dialog.common.camera.QuitDialog
import app.app.dialog.common.camera.SaveSuccessDialog
import com.tj.camera.redbeauty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraDialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun BaseDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun BaseDialog.tap(id: Int) = findViewById<TextView>(id).performClick()

    @Test
    fun permissionTipShowsItsTypeAndConfirmsOnlyOnTheSettingButton() {
        // Each type, 1 to 3, must show its matching permission word in the content.
        val words = listOf("相机权限", "存储权限", "定位权限")
        var confirmed = 0
        for (type in 1..3) {
            val tip = PermissionTipDialog(activity, type)
            tip.listener = object : PermissionTipDialog.ConfirmListener {
                override fun onConfirm() {
                    confirmed++
                }
            }
            tip.show()
            assertTrue(tip.text(R.id.tv_permission_content).contains(words[type - 1]))
            // Type 1 taps the cancel view and the other types tap the setting button. Either way
            // the tip closes, but only the setting button confirms, hence 2 confirmations.
            tip.tap(if (type == 1) R.id.tv_cancle else R.id.bt_setting)
            assertFalse(tip.isShowing)
        }
        assertEquals(2, confirmed)
    }

    @Test
    fun permissionSettingsShowsItsTypeOpensSettingsOrCancels() {
        val titles = listOf("无法使用相机", "无法使用存储权限", "无法使用定位权限")
        for (type in 1..3) {
            val settings = PermissionSettingsDialog(activity, type)
            settings.show()
            // Each type has its own title, and the content names the app by its app_name string.
            assertEquals(titles[type - 1], settings.text(R.id.permission_tip_wm_title))
            assertTrue(settings.text(R.id.permission_tip_wm_content).contains(activity.getString(R.string.app_name)))
        }
        var cancelled = false
        val settings = PermissionSettingsDialog(activity, 1)
        settings.listener = object : PermissionSettingsDialog.CancelListener {
            override fun cancel() {
                cancelled = true
            }
        }
        settings.show()
        // The bt_cancle view starts the app-details settings screen for this package and leaves
        // the cancel listener uncalled.
        settings.tap(R.id.bt_cancle)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:${activity.packageName}", intent.dataString)
        assertFalse(cancelled)
        settings.show()
        // Only bt_quit calls cancel.
        settings.tap(R.id.bt_quit)
        assertTrue(cancelled)
    }

    @Test
    fun aCloseableDialogSubclassOpensOnItsContext() {
        // dismiss is overridden to do nothing, so the test checks only that the dialog shows on
        // the context it was given.
        val dialog = object : CloseableDialog(activity) {
            override fun dismiss() {}
        }
        dialog.show()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun quitSaveSuccessAndAdDialogsDoWhatTheirButtonsSay() {
        var quit = 0
        val dialog = QuitDialog(activity)
        dialog.listener = object : QuitDialog.ConfirmListener {
            override fun onConfirm() {
                quit++
            }
        }
        dialog.show()
        // Cancel leaves the count at 0; quit raises it to 1.
        dialog.tap(R.id.bt_cancle)
        dialog.show()
        dialog.tap(R.id.bt_quit)
        assertEquals(1, quit)
        val ad = AdDialog(activity)
        ad.show()
        ad.tap(R.id.bt_cancle)
        assertFalse(ad.isShowing)
        val saved = SaveSuccessDialog(activity)
        saved.show()
        // The confirm view finishes the hosting activity.
        saved.tap(R.id.tv_successfully_saved_sure)
        assertTrue(activity.isFinishing)
    }
}
