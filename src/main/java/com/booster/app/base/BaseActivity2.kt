package com.booster.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Sets the content view from getLayoutId(), then calls initView() and showAd(). */
abstract class BaseActivity2 : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {
    }

    open fun showAd() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        showAd()
    }
}
