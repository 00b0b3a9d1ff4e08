/*
 * Compares reward multiplier items for DiffUtil using equals alone, so an item whose equals result
 * changes is treated as removed and re-added, not updated.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.streamlevelsystem.me.entity.GiftsRewardMultiplierItem

object GiftsRewardInfoDiff : DiffUtil.ItemCallback<GiftsRewardMultiplierItem>() {
    override fun areItemsTheSame(
        oldItem: GiftsRewardMultiplierItem,
        newItem: GiftsRewardMultiplierItem
    ): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: GiftsRewardMultiplierItem,
        newItem: GiftsRewardMultiplierItem
    ): Boolean = oldItem == newItem
}
