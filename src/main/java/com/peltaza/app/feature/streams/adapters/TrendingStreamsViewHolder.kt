/*
 * Sets up a row that shows trending streams as a three-column grid inside the outer list. The
 * holder owns its own StreamListAdapter, which forwards only stream taps to the constructor
 * callback. The init block then wires the layout manager, adapter, spacing decoration and scroll
 * settings onto the inner RecyclerView.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.adapters.list.StreamListAdapter
import com.peltaza.app.feature.streams.adapters.list.StreamsListAdapterEvents
import com.peltaza.app.feature.streams.entity.AfficheEntity
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.ui.adapters.GridDividerDecoration
import com.peltaza.app.ui.dpToPx

class TrendingStreamsViewHolder(
    view: View,
    private val onClickTrendingStream: (StreamInfo) -> Unit
) : RecyclerView.ViewHolder(view) {
    /**
     * Nullable: if the layout has no view with this id, every setup call below is skipped through
     * the safe calls.
     */
    var rvTrendingStreams: RecyclerView? = view.findViewById(R.id.rvTrendingStreams)

    val adapter = StreamListAdapter(
        darkSupport = false,
        eventListener = object : StreamsListAdapterEvents {
            override fun onStreamClick(streamInfo: StreamInfo, view: View) =
                onClickTrendingStream.invoke(streamInfo)

            // The other list events have no use in this row and are ignored.
            override fun onAfficheClick(item: AfficheEntity) = Unit
            override fun onAfficheSwipe() = Unit
            override fun onLeaderBoardClick() = Unit
            override fun onFiltersClick() = Unit
            override fun goLiveClicked() = Unit
        })

    init {
        rvTrendingStreams?.layoutManager =
            GridLayoutManager(itemView.context, 3, RecyclerView.VERTICAL, false)
        rvTrendingStreams?.adapter = adapter
        rvTrendingStreams?.addItemDecoration(
            GridDividerDecoration(
                itemView.context.dpToPx(8f),
                3,
                itemView.context.dpToPx(160f)
            )
        )
        // With no item animator, list updates redraw without change animations.
        rvTrendingStreams?.itemAnimator = null
        rvTrendingStreams?.isNestedScrollingEnabled = false
    }
}
