/*
 * Binds grid items of view type 1 to item_picture, loads each item's url with Glide and writes a
 * check mark only on chosen items. Taps on the check view go to whatever item-child click listener
 * the adapter is given.
 */
package com.briteza.qtwkxhsxgsx.qixkahwx.wtxhahxga

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nvbyetxfga.yuwkakxhs.PictureItem
import com.tj.camera.redbeauty.R

/** The grid of gallery pictures, each with its check mark R.id.check. */
class PictureAdapter(items: MutableList<PictureItem>, pickType: Int) :
    BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder>(items) {
    init {
        // Only type 1 gets a layout here, matching PictureItem's one-cell type.
        addItemType(1, R.layout.item_picture)
        addChildClickViewIds(R.id.check)
    }

    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.picture_image))
        // The empty text clears a mark left on a recycled cell.
        holder.setText(R.id.check, if (item.isChecked) "✓" else "")
    }
}
