/*
 * Wraps the trending streams as one list item for diff-based adapters; its id is always 0, and
 * contentEquals compares only stream ids.
 */
package com.peltaza.app.feature.streams.entity

import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.peltaza.app.ui.adapters.delegate.DiffComparable

class TrendingStreamItems(
    val trendingStreams: List<AdapterItem.Stream>
) : DiffComparable {

    override fun id(): Long = 0

    override fun contentEquals(oldItem: Any): Boolean {
        return if (oldItem is TrendingStreamItems) {
            // For example, old ids [3, 5] and new ids [5, 3] count as equal, while [3, 5] and [3,
            // 6] do not.
            val oldIds = oldItem.trendingStreams.map { it.streamInfo }.map { it.id }
            val newIds = this.trendingStreams.map { it.streamInfo }.map { it.id }
            // Same stream ids regardless of order
            oldIds.size == newIds.size && newIds.containsAll(oldIds)
        } else {
            super.contentEquals(oldItem)
        }
    }

    override fun payload(oldItem: Any): Any? {
        // The parent's payload result is discarded and null is always returned.
        super.payload(oldItem)
        return null
    }
}
