/*
 * DiffUtil callback for filter rows: an item keeps its identity through its key, and its row is
 * rebound only when the new item no longer equals the old one.
 */
package com.peltaza.app.finder.filters.adapter

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem

object FinderFiltersDiff : DiffUtil.ItemCallback<FinderFilterItem>() {
    override fun areContentsTheSame(oldItem: FinderFilterItem, newItem: FinderFilterItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: FinderFilterItem, newItem: FinderFilterItem): Boolean {
        return oldItem.key == newItem.key
    }
}
