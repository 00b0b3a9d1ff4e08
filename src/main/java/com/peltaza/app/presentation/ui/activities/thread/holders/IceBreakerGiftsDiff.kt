/*
 * Compares icebreaker gifts for DiffUtil using equals in both checks, so whenever equals is false
 * the gift is a different item, never a changed one.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach

object IceBreakerGiftsDiff : DiffUtil.ItemCallback<ThreadGiftAttach>() {
    override fun areItemsTheSame(oldItem: ThreadGiftAttach, newItem: ThreadGiftAttach) = oldItem == newItem

    override fun areContentsTheSame(oldItem: ThreadGiftAttach, newItem: ThreadGiftAttach) = oldItem == newItem
}
