/*
 * Covers the feedback form and SMS login against a server object: before each test its url() goes
 * into the server.url system property, and after each test the server is stopped. Replies arrive
 * on other threads, so waitUntil drains the main looper and sleeps in small steps until a
 * condition holds. The server's record of submitted feedback bodies (JSON) and of the code it
 * holds for each phone number is read back to check what the app sent.
 */
package com.dramenia.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import auth.sms.SmsRepository
import com.google.gson.JsonParser
import com.lorvalor.app.MainActivity
import com.quararo.login.SmsLoginActivity
import com.quararo.login.viewmodel.SmsLoginViewModel
import com.tj.camera.redbeauty.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedbackAndLoginTest {
    private val server = StandInServer(0)
    private val phone = "13800138000"

    @Before
    fun pointAtServer() {
        // This runs before every test body, so every screen built in a test sees this property.
        System.setProperty("server.url", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Each round runs 10 ms of looper time and then sleeps 10 ms of real time so background
     * threads can proceed; after 300 rounds it fails with "timed out".
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun submit(screen: FeedbackActivity, idea: String, contact: String) {
        screen.findViewById<EditText>(R.id.et_idea).setText(idea)
        screen.findViewById<EditText>(R.id.et_phone).setText(contact)
        screen.findViewById<TextView>(R.id.tv_commit).performClick()
    }

    @Test
    fun complaintTitleAndTheChecksBeforeSubmit() {
        // A jubao_type of 11 opens the complaint variant, with its own title and rb_ts
        // preselected.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, Intent().putExtra("jubao_type", 11)).setup().get()
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.tv_title).text)
        assertTrue(screen.findViewById<RadioButton>(R.id.rb_ts).isChecked)
        // Eleven digits starting with 1 are still rejected, so the phone check is stricter than a
        // length check.
        submit(screen, "好用", "12345678901")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content made only of spaces counts as empty.
        submit(screen, "   ", phone)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Neither rejected submit reached the server.
        assertTrue(server.feedbacks().isEmpty())
        submit(screen, "有广告", phone)
        waitUntil { screen.isFinishing }
        // The complaint variant sends feedbackType 2.
        assertEquals(2, JsonParser.parseString(server.feedbacks().single()).asJsonObject["feedbackType"].asInt)
    }

    @Test
    fun submitReachesTheServerToastsItsAnswerAndCloses() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Choosing rb_gz sends feedbackType 3, and the surrounding spaces of the content are
        // trimmed before it is sent.
        screen.findViewById<RadioButton>(R.id.rb_gz).isChecked = true
        submit(screen, "  拍照很清晰  ", phone)
        waitUntil { screen.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = JsonParser.parseString(server.feedbacks().single()).asJsonObject
        assertEquals(3, sent["feedbackType"].asInt)
        assertEquals("拍照很清晰", sent["content"].asString)
        assertEquals(phone, sent["contactInformation"].asString)
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_copy).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying puts 123456789 on the clipboard as the first clip item.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun mineRowOpensLoginWhichSendsACodeAndLogsInWithIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_four opens the fourth tab, which holds mine_login, and idling lets the tab switch
        // commit before that row is looked up.
        main.findViewById<View>(R.id.ll_four).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.mine_login).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(SmsLoginActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(SmsLoginActivity::class.java, opened).setup().get()
        fun tap(button: Int, toast: String) {
            screen.findViewById<View>(button).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == toast }
        }
        screen.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        tap(R.id.btn_get_code, "验证码已发送")
        val code = server.codeFor(phone)!!
        // Picks a code that differs from the one sent, so this first login has to fail.
        screen.findViewById<EditText>(R.id.et_login_code).setText(if (code == "000000") "111111" else "000000")
        tap(R.id.btn_login, "验证码错误")
        assertFalse(screen.isFinishing)
        screen.findViewById<EditText>(R.id.et_login_code).setText(code)
        tap(R.id.btn_login, "登录成功")
        assertTrue(screen.isFinishing)
        // A successful login uses up the code held on the server.
        assertNull(server.codeFor(phone))
    }

    @Test
    fun withTheServerDownLoginPublishesTheFailure() {
        // The server is stopped before the call, so the request fails: errorMessage must be set
        // and loginResult must stay null.
        server.stop()
        val login = SmsLoginViewModel(SmsRepository())
        login.login(emptyMap(), phone, "123456")
        waitUntil { login.errorMessage.value != null }
        assertNull(login.loginResult.value)
    }
}
