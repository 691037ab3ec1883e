/*
 * Reports its constructor type as itemType to the adapter and carries the chosen flag that the
 * grid reads when binding.
 */
package com.nvbyetxfga.yuwkakxhs

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A picture of the grid: its path, its view type (1: one cell) and whether it is chosen. */
class PictureItem(val url: String, private val type: Int) : MultiItemEntity {
    var isChecked = false

    override val itemType: Int
        get() = type
}
