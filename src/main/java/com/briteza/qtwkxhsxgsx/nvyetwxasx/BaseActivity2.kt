/*
 * Maps the base activity's initView and initData hooks onto initJkView and setupAdapter, so
 * subclasses override those two names instead. It also keeps one loading dialog, created on the
 * first showLoading and reused on every later call.
 */
package com.briteza.qtwkxhsxgsx.nvyetwxasx

import android.os.Bundle
import android.widget.TextView
import app.ui.dialog.LoadingDialog
import com.app.core.base.BaseActivity
import com.tj.camera.redbeauty.R

/**
 * The app's base Activity under the hook names initJkView() and then setupAdapter(). showLoading
 * and hideLoading may be called from any thread.
 */
abstract class BaseActivity2 : BaseActivity() {
    private var loading: LoadingDialog? = null

    open fun initJkView(savedInstanceState: Bundle?) {
    }

    open fun setupAdapter() {
    }

    override fun initView(savedInstanceState: Bundle?) = initJkView(savedInstanceState)

    override fun initData() = setupAdapter()

    fun showLoading(messageRes: Int) = runOnUiThread {
        val dialog = loading ?: LoadingDialog(this).also { loading = it }
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_loading_text).setText(messageRes)
    }

    /**
     * Does nothing if showLoading was never called, since the dialog is only created there.
     */
    fun hideLoading() = runOnUiThread { loading?.dismiss() }
}
