package com.dramenia.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import auth.sms.Definitions
import com.google.gson.JsonParser
import com.quararo.login.viewmodel.SmsLoginViewModel
import com.tj.camera.redbeauty.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        System.setProperty("server.url", server.url())
    }

    @After
    fun stopServer() = server.stop()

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
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, Intent().putExtra("jubao_type", 11)).setup().get()
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.tv_title).text)
        assertTrue(screen.findViewById<RadioButton>(R.id.rb_ts).isChecked)
        submit(screen, "好用", "12345678901")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        submit(screen, "   ", phone)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(server.feedbacks().isEmpty())
    }

    @Test
    fun submitReachesTheServerToastsItsAnswerAndCloses() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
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
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun smsLoginPublishesCodeUserOrTheServersMessage() {
        val login = SmsLoginViewModel(Definitions())
        login.getSMS(emptyMap(), phone, "login")
        waitUntil { login.smsResult.value != null }
        login.login(mapOf("channel" to "test"), phone, "000000".takeIf { it != server.codeFor(phone) } ?: "111111")
        waitUntil { login.errorMessage.value != null }
        assertEquals("验证码错误", login.errorMessage.value)
        login.login(emptyMap(), phone, server.codeFor(phone)!!)
        waitUntil { login.loginResult.value != null }
        assertEquals(phone, login.loginResult.value!!.phone)
        assertNotNull(login.loginResult.value!!.token)
        assertNull(server.codeFor(phone))
    }

    @Test
    fun withTheServerDownLoginPublishesTheFailure() {
        server.stop()
        val login = SmsLoginViewModel(Definitions())
        login.login(emptyMap(), phone, "123456")
        waitUntil { login.errorMessage.value != null }
        assertNull(login.loginResult.value)
    }
}
