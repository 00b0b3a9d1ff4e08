/*
 * Tells DiffUtil how to compare gift items; both checks use equals, so an item whose equals result
 * changes counts as a new item rather than an updated one.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.streamlevelsystem.me.entity.ExclusiveGiftsItem

object GiftItemDIFF : DiffUtil.ItemCallback<ExclusiveGiftsItem>() {
    override fun areItemsTheSame(oldItem: ExclusiveGiftsItem, newItem: ExclusiveGiftsItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: ExclusiveGiftsItem, newItem: ExclusiveGiftsItem): Boolean {
        return oldItem == newItem
    }
}
