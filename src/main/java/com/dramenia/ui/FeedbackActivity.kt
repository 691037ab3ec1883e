/*
 * Drives a feedback screen that can also open as a complaint/report screen. initData reads a
 * night-mode flag and an intent extra, then wires the back button, the content watcher, the
 * category radio group, the submit button and the contact dialog. The chosen category lives in
 * feedbackType: the radio group listener writes it, and the submit handler copies it into a
 * FeedbackRequest passed to FeedbackViewModel.submit. observeData reacts to each submitResult
 * value by showing it and closing the activity. showFeedbackDialog builds its Dialog once and
 * reuses it on later opens.
 */
package com.dramenia.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.gyf.immersionbar.ImmersionBar
import com.app.main.base.BaseVmActivity
import com.app.model.FeedbackRequest
import com.logic.viewmodel.FeedbackViewModel
import com.tj.camera.redbeauty.R

import lib.common.common.ViewTint

import tools.check.common.ValidatePhoneNumber
import tools.util.common.AppInfo
import tools.util.common.DeviceUtils
import tools.util.common.SpHelper
import tools.util.common.StringUtils
import tools.util.common.ToastUtils
import app.location.state.TopBarHelper

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    var isNightMode = false
    /**
     * Read only when submit is tapped, so it carries whichever category was current at that
     * moment.
     */
    private var feedbackType = 1 // 1：rb_jy    2：rb_ts    3：rb_gz    99：rb_qt
    /**
     * ViewModelProvider scoped to this activity returns the same FeedbackViewModel across
     * configuration changes, so a submit in flight keeps its observer target.
     */
    override fun createViewModel(): FeedbackViewModel {
        return ViewModelProvider(this).get(FeedbackViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        TopBarHelper.setup(this, findViewById<ConstraintLayout>(R.id.rl_feedback_top))

        TopBarHelper.setDarkFont(this, false)

        // Falls back to false when the "isNight" key has never been written.
        isNightMode = SpHelper.getPrefs().getBoolean("isNight", false)

        if (isNightMode) {
            ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
        } else {
            ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
        }

        val intent = intent
        if (intent != null) {
            // A missing extra yields 0, and only the value 11 switches to report mode; any other
            // value, 0 included, keeps the ordinary feedback title.
            val jubaoType = intent.getIntExtra("jubao_type", 0)
            if (jubaoType == 11) {
                findViewById<TextView>(R.id.tv_title).text = "投诉举报"
                // The group's change listener is attached further down, so checking rb_ts here
                // does not run it: feedbackType is set to rb_ts's 2 here as well.
                findViewById<RadioButton>(R.id.rb_ts).isChecked = true
                feedbackType = 2
                if (isNightMode) {
                    ViewTint.setTint(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_tint))
                } else {
                    ViewTint.setTint(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_tint))
                }
                ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
                ViewTint.setTint(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_tint))
                ViewTint.setTint(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_tint))
            } else {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }

        // Leaves without sending anything; typed content is discarded.
        findViewById<ImageView>(R.id.iv_feedback_back).setOnClickListener { v: View? -> finish() }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Looks up the field's current length rather than using s, and only warns without
                // cutting text. The toast repeats on every change while the length stays at 200 or
                // more: going from 199 to 200 shows it, and so does deleting from 202 to 201.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.showToast("已达到最大输入限制");
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Each branch sets the code for the checked button and retints all four buttons. Because
        // this is attached after the report-mode preset, only later changes reach it.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_ts -> {
                    feedbackType = 2
                    if (isNightMode) {
                        ViewTint.setTint(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_tint))
                    } else {
                        ViewTint.setTint(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_tint))
                    }
                    ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_tint))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    if (isNightMode) {
                        ViewTint.setTint(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_tint))
                    } else {
                        ViewTint.setTint(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_tint))
                    }

                    ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_tint))
                }
                R.id.rb_jy -> {
                    feedbackType = 1
                    if (isNightMode) {
                        ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
                    } else {
                        ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
                    }

                    ViewTint.setTint(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_tint))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    if (isNightMode) {
                        ViewTint.setTint(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_tint))
                    } else {
                        ViewTint.setTint(findViewById(R.id.rb_qt), resources.getColor(R.color.feedback_tint))
                    }

                    ViewTint.setTint(findViewById(R.id.rb_jy), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_ts), resources.getColor(R.color.feedback_tint))
                    ViewTint.setTint(findViewById(R.id.rb_gz), resources.getColor(R.color.feedback_tint))
                }
            }
        }

        //提交
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { v: View? ->
            if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && ValidatePhoneNumber.isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                // Runs only after the phone has 11 characters and passes ValidatePhoneNumber.
                // Trimming drops leading and trailing characters up to and including space, so
                // content of "   " becomes empty and the tap ends here with a toast.
                if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                    ToastUtils.showToast("反馈内容或者联系人不能为空")
                    return@setOnClickListener
                }

                // Version and device id are fetched at tap time, not cached, so each request
                // reflects the current values from AppInfo and DeviceUtils.
                val feedbackRequest = FeedbackRequest()
                feedbackRequest.appSource = "hxmyxj"
                feedbackRequest.appVersion = AppInfo.getAppVersion()
                feedbackRequest.deviceId = DeviceUtils.getDeviceId()
                // Uses the same trim rule as the check above, so the stored content is exactly the
                // text that passed the emptiness test.
                feedbackRequest.content = findViewById<EditText>(R.id.et_idea).text.toString().trim() { it <= ' ' }
                feedbackRequest.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                // Holds the last selection made in rg_feedback, defaulting to 1 (2 in report mode)
                // when the selection never changed.
                feedbackRequest.feedbackType = feedbackType
                // The outcome is not handled here; it arrives through submitResult, which
                // observeData watches.
                viewModel.submit(feedbackRequest)
            } else {
                // Covers both a length other than 11 and a number rejected by ValidatePhoneNumber,
                // so the content is never checked in that case.
                ToastUtils.showToast("请输入正确的手机号码")
            }
        }

        // Opens the contact dialog; it is independent of the form and sends nothing.
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { v: View? -> showFeedbackDialog() }

    }

    /**
     * The observer is bound to this activity's lifecycle. Every emitted value, whatever its text,
     * is toasted and then closes the screen, so any result ends the form.
     */
    override fun observeData() {
        viewModel.submitResult.observe(this) {
            ToastUtils.showToast(it)
            finish()
        }
    }

    /**
     * Created lazily on the first showFeedbackDialog call and kept for later calls, so repeated
     * opens reuse one Dialog object.
     */
    var dialog: Dialog? = null

    fun showFeedbackDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.ContactDialog)
        }
        // Setting the content view on every call re-inflates the layout each time. That replaces
        // the old views, which is why both click listeners are attached again below.
        dialog!!.setContentView(R.layout.dialog_contact)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog!!.dismiss()
        }
        dialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            //获取剪贴板管理器：
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            // Copies a fixed plain-text string under the clip label "Label"; it replaces whatever
            // the primary clip held before.
            val mClipData = ClipData.newPlainText("Label", "123456789")

            cm.setPrimaryClip(mClipData)
            // Uses the application context for the toast, and the dialog stays open after copying.
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()

        }
        // A touch outside the window dismisses it just as iv_close does; dismiss keeps the object
        // for the next open.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()

    }

    /**
     * Asks ImmersionBar for dark status-bar icons and a navigation bar colour taken from a colour
     * resource.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.feedback_navigation_bar).init()
    }
}
