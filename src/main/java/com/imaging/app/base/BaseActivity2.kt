/*
 * Renames the hooks once more: initJkView forwards to initData(bundle) and setupAdapter to
 * setupRecycler, so picture screens override only these.
 */
package com.imaging.app.base

import android.os.Bundle

/** The picture screens' base under the hook names initData() and then setupRecycler(). */
abstract class BaseActivity2 : com.briteza.qtwkxhsxgsx.nvyetwxasx.BaseActivity2() {
    open fun initData(bundle: Bundle?) {
    }

    open fun setupRecycler() {
    }

    override fun initJkView(savedInstanceState: Bundle?) = initData(savedInstanceState)

    override fun setupAdapter() = setupRecycler()
}
