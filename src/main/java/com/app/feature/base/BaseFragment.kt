/*
 * Calls onFirstVisible at most once per instance, on the first resume while not hidden. Unlike the
 * calculator's base it has no onHiddenChanged, so a fragment first revealed by a show transaction
 * waits for its next resume.
 */
package com.app.feature.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates getLayoutId(), then calls setupViews(); onFirstVisible() runs the first time it is shown. */
abstract class BaseFragment : Fragment() {
    private var shown = false

    abstract fun getLayoutId(): Int

    open fun setupViews() {
    }

    open fun onFirstVisible() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = setupViews()

    override fun onResume() {
        super.onResume()
        if (!isHidden && !shown) {
            shown = true
            onFirstVisible()
        }
    }
}
