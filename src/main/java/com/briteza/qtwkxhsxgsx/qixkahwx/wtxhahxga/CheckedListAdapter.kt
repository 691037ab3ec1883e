/*
 * Loads each chosen picture path into its cell with Glide. Taps on a cell's delete control reach
 * one listener as that cell's adapter position.
 */
package com.briteza.qtwkxhsxgsx.qixkahwx.wtxhahxga

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.camera.redbeauty.R

/** The strip of chosen pictures, each with a control that removes it. */
class CheckedListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_checked_picture) {
    interface OnDeleteListener {
        fun delete(position: Int)
    }

    /**
     * Registers the delete view as a child-click target and sets the adapter's item-child click
     * listener, so the last listener passed here is the one told.
     */
    fun setOnDeleteListener(listener: OnDeleteListener) {
        addChildClickViewIds(R.id.checked_delete)
        setOnItemChildClickListener { _, _, position -> listener.delete(position) }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.checked_image))
    }
}
