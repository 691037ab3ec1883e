/*
 * Shows each Drawable in a list row by loading it with Glide into the row's iv_item image.
 */
package com.mirezo.app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.camera.redbeauty.R

class DrawableAdapter(val mcontext: Context) :
    BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.item_drawable, null) {

    override fun convert(holder: BaseViewHolder, item: Drawable) {
        // Glide is bound to the passed-in context, so image loads follow that context's lifecycle.
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_item))
    }
}
