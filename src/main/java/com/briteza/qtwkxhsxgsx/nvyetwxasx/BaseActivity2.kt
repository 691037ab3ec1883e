package com.briteza.qtwkxhsxgsx.nvyetwxasx

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.LoadingDialog
import com.tj.camera.redbeauty.R

/**
 * Sets the content view from getLayoutId(), then calls initJkView() and setupAdapter(). showLoading
 * and hideLoading may be called from any thread.
 */
abstract class BaseActivity2 : AppCompatActivity() {
    private var loading: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    open fun initJkView(savedInstanceState: Bundle?) {
    }

    open fun setupAdapter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initJkView(savedInstanceState)
        setupAdapter()
    }

    fun showLoading(messageRes: Int) = runOnUiThread {
        val dialog = loading ?: LoadingDialog(this).also { loading = it }
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_loading_text).setText(messageRes)
    }

    fun hideLoading() = runOnUiThread { loading?.dismiss() }
}
