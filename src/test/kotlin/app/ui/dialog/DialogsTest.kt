/*
 * Checks the age picker, ad, loading and privacy-revocation dialogs by clicking their views on a
 * Robolectric activity. ageDialog shows the dialog with a listener that appends each reported age
 * to the caller's list, so several dialogs can feed one list.
 */
package app.ui.dialog

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.permission.dialog.PrivacyPolicyDialog
import com.tj.camera.redbeauty.R
import com.ui.widget.wheel.picker.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun ageDialog(ages: MutableList<Int>) = AgeSelectDialog(activity).apply {
        listener = object : AgeSelectDialog.OnAgeSelectedListener {
            override fun onAgeSelected(selectItem: Int) {
                ages.add(selectItem)
            }
        }
        show()
    }

    @Test
    fun ageSelectConfirmsTheFirstAgeOrTheChosenOneAndCancelReportsNothing() {
        val ages = mutableListOf<Int>()
        // Confirming without touching the wheel reports the first age.
        ageDialog(ages).findViewById<TextView>(R.id.tv_age_select_sure).performClick()
        val chosen = ageDialog(ages)
        // Tapping the wheel's second child selects it, so confirming then reports the age after
        // the first.
        chosen.findViewById<WheelView>(R.id.scroll_age_select_age).getChildAt(1).performClick()
        chosen.findViewById<TextView>(R.id.tv_age_select_sure).performClick()
        val cancelled = ageDialog(ages)
        cancelled.findViewById<TextView>(R.id.tv_age_select_cancel).performClick()
        // The first age is 5 and the second 6; cancel adds nothing and closes the dialog.
        assertEquals(listOf(5, 6), ages)
        assertFalse(cancelled.isShowing)
    }

    @Test
    fun adAndLoadingDialogsOpenAndCloseAsTheirCodeSays() {
        val ad = AdDialog(activity)
        ad.show()
        ad.findViewById<TextView>(R.id.bt_cancle).performClick()
        assertFalse(ad.isShowing)
        val loading = LoadingDialog(activity)
        loading.show()
        // Back does not close the loading dialog; only dismiss does.
        loading.onBackPressed()
        assertTrue(loading.isShowing)
        loading.dismiss()
        assertFalse(loading.isShowing)
    }

    @Test
    fun privacyRevokeShowsItsTextAndCallsTheListenerOnlyOnAgree() {
        var agreed = 0
        val dialog = PrivacyPolicyDialog(activity)
        dialog.listener = object : PrivacyPolicyDialog.AgreeListener {
            override fun onAgree() {
                agreed++
            }
        }
        dialog.show()
        val text = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(text.startsWith("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。"))
        // Splitting on the app name gives one more part than there are matches, so 4 parts mean
        // the name appears 3 times.
        assertEquals(3, text.split(activity.getString(R.string.app_name)).size - 1)
        // Cancel does not agree; the later sure tap calls the listener once and closes the dialog.
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertEquals(0, agreed)
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(1, agreed)
        assertFalse(dialog.isShowing)
    }
}
