/*
 * The layout is set before initView so views can be found, and initData runs after initView; both
 * hooks do nothing unless overridden.
 */
package com.app.core.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Sets the content view from getLayoutId(), then calls initView() and initData(). */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {
    }

    open fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
