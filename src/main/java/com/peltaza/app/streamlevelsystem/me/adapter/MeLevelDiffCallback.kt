package com.peltaza.app.streamlevelsystem.me.adapter

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.streamlevelsystem.me.entity.BaseMeLevelEntity

/**
 * Compares level screen entries for DiffUtil using equals in both checks, so any entry whose
 * equals result differs is replaced, not updated.
 */
object MeLevelDiffCallback : DiffUtil.ItemCallback<BaseMeLevelEntity>() {
    override fun areItemsTheSame(oldItem: BaseMeLevelEntity, newItem: BaseMeLevelEntity): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: BaseMeLevelEntity, newItem: BaseMeLevelEntity): Boolean {
        return oldItem == newItem
    }
}
