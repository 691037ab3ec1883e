/*
 * In onCreate the layout is set, viewModel is created, then the status bar, views, data and
 * observers are set up, so every hook can use viewModel; touching it before onCreate throws, as it
 * is lateinit.
 */
package com.app.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/** Sets the layout, creates the ViewModel, then calls initStatusBar, initView, initData and observeData. */
abstract class BaseVmActivity<VM : ViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM

    abstract fun getLayoutId(): Int

    open fun initStatusBar() {
    }

    open fun initView() {
    }

    open fun initData(savedInstanceState: Bundle?) {
    }

    open fun observeData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        viewModel = createViewModel()
        initStatusBar()
        initView()
        initData(savedInstanceState)
        observeData()
    }
}
