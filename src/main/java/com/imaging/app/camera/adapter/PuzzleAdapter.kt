/*
 * Shows the chosen picture paths one per cell in item_puzzle, loaded with Glide, in list order.
 */
package com.imaging.app.camera.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tj.camera.redbeauty.R

/** The chosen pictures one under another. */
class PuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_puzzle) {
    /**
     * Replaces the whole list with the given paths instead of appending.
     */
    fun setData(paths: ArrayList<String>?) = setList(paths)

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.puzzle_image))
    }
}
