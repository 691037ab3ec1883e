/*
 * Runs lazyLoad once per fragment instance, at whichever comes first: a resume while not hidden,
 * or being unhidden by a show transaction, which does not trigger onResume. The loaded flag is
 * never reset, so a recreated view gets initViews but no second lazyLoad.
 */
package com.app.calculator.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates getLayoutId(), then calls initViews(); lazyLoad() runs the first time it is shown. */
abstract class BaseFragment : Fragment() {
    private var loaded = false

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = initViews()

    override fun onResume() {
        super.onResume()
        if (!isHidden) firstShow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) firstShow()
    }

    private fun firstShow() {
        if (!loaded) {
            loaded = true
            lazyLoad()
        }
    }
}
