/*
 * Plugs into the permission package's dialog base: its initViews, run from onCreate once the
 * layout is set, calls initView first and then adds the extra and then the footer view, if given,
 * at full width.
 */
package app.base.core

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** The dialog base with an optional extra and footer view below the layout; initView() binds its views. */
abstract class BaseDialog(val mContext: Context) : app.permission.dialog.BaseDialog(mContext) {
    open fun getExtraView(): View? = null

    open fun getFooterView(): View? = null

    abstract fun initView()

    override fun initViews() {
        initView()
        listOfNotNull(getExtraView(), getFooterView()).forEach {
            addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
