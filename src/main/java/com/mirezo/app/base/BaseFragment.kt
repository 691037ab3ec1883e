/*
 * Subclasses supply only a layout id and fill in two optional hooks. Both hooks run in
 * onViewCreated, once the view exists, so initViews can look up views and initData can rely on
 * them being set up.
 */
package com.mirezo.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates getLayoutId(), then calls initViews() and initData(). */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    open fun initViews() {
    }

    open fun initData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
    }
}
