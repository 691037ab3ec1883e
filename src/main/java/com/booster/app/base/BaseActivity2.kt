/*
 * Routes BaseActivity's initData step to showAd, which does nothing unless overridden.
 */
package com.booster.app.base

import com.app.core.base.BaseActivity

/** The app's base Activity under the hook names initView() and then showAd(). */
abstract class BaseActivity2 : BaseActivity() {
    open fun showAd() {
    }

    override fun initData() = showAd()
}
