/*
 * Adapter delegate that claims TrendingStreamItems rows, builds a TrendingStreamsViewHolder
 * carrying the click callback, and on bind hands the item's trendingStreams list to that holder's
 * inner adapter.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.TrendingStreamItems
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class TrendingStreamsAdapterDelegate(
    private val onClickTrendingStream: (StreamInfo) -> Unit
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(item: Any?): Boolean {
        return item is TrendingStreamItems
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        // Each new holder gets the same callback, so every trending row reports clicks to one
        // place.
        return TrendingStreamsViewHolder(view, onClickTrendingStream)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // A mismatched holder or item type ends the bind silently and leaves the inner list as it
        // was.
        val container = viewHolder as? TrendingStreamsViewHolder ?: return
        val trendingStreamsItems = item as? TrendingStreamItems ?: return
        container.adapter.submitList(trendingStreamsItems.trendingStreams)
    }

    override fun layoutId(): Int {
        return R.layout.stream_stats_info_ternding_streams_item
    }
}
