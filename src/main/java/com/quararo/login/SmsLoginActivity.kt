/*
 * Gets its SmsLoginViewModel from a factory that hands it a new SmsRepository. The two buttons
 * pass the typed phone and code to the view model, and its three LiveData results are shown as
 * toasts; a successful login also finishes the screen.
 */
package com.quararo.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.core.base.BaseActivity
import com.quararo.login.viewmodel.SmsLoginViewModel
import com.tj.camera.redbeauty.R
import common.util.lib.Toast
import auth.sms.SmsRepository

/** The SMS login screen: asks the backend for a code for the phone, then logs in with that code. */
class SmsLoginActivity : BaseActivity() {
    private val viewModel by lazy {
        // The factory ignores modelClass and always builds an SmsLoginViewModel, hence the
        // unchecked cast. ViewModelProvider keeps that one instance across configuration changes.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SmsLoginViewModel(SmsRepository()) as T
        }).get(SmsLoginViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_sms_login

    override fun initView(savedInstanceState: Bundle?) {
        val phone = findViewById<EditText>(R.id.et_login_phone)
        val code = findViewById<EditText>(R.id.et_login_code)
        // Both fields are read at click time. The phone goes with empty extra parameters and the
        // "login" purpose.
        findViewById<View>(R.id.btn_get_code).setOnClickListener { viewModel.getSMS(emptyMap(), phone.text.toString(), "login") }
        findViewById<View>(R.id.btn_login).setOnClickListener { viewModel.login(emptyMap(), phone.text.toString(), code.text.toString()) }
        // These observers follow the activity's lifecycle and stop when it is destroyed.
        viewModel.smsResult.observe(this) { Toast.show("验证码已发送") }
        viewModel.errorMessage.observe(this) { Toast.show("$it") }
        viewModel.loginResult.observe(this) {
            Toast.show("登录成功")
            finish()
        }
    }
}
