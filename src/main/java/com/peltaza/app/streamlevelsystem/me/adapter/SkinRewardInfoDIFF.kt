/*
 * Compares skin reward items by equality alone, in both checks.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.streamlevelsystem.me.entity.SkinRewardItem

object SkinRewardInfoDIFF : DiffUtil.ItemCallback<SkinRewardItem>() {
    /**
     * An item counts as the same only when it is wholly equal, so a changed item is treated as
     * removed and added again. The content check is reached only after this check passed, so it
     * always holds.
     */
    override fun areItemsTheSame(oldItem: SkinRewardItem, newItem: SkinRewardItem): Boolean {
        return oldItem == newItem
    }
    override fun areContentsTheSame(oldItem: SkinRewardItem, newItem: SkinRewardItem): Boolean {
        return oldItem == newItem
    }
}
