/*
 * Feeds a RecyclerView a mixed list of AdapterItem values: stream cards, an affiches carousel row,
 * a Compose row with leaderboard and filter buttons, an empty state and skeleton placeholders.
 * Each item's viewType picks the holder in onCreateViewHolder and the binding branch in
 * onBindViewHolder, so both methods must use the same codes. When a new list is submitted,
 * CALLBACK tells DiffUtil which rows to keep, move or rebind. The attach and detach callbacks stop
 * and restart the affiches auto-advance timer, and recycling releases Compose compositions.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.galmetia.design.system.AppTheme
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate
import org.jetbrains.anko.bottomPadding

/**
 * darkSupport is read only when the Compose row is created, so changing it later doesn't affect
 * rows that already exist.
 */
class StreamListAdapter(val darkSupport: Boolean, val eventListener: StreamsListAdapterEvents) : ListAdapter<AdapterItem, RecyclerView.ViewHolder>(CALLBACK) {

    /**
     * The codes are 0 for a stream, 51 for affiches, 34 for the Compose row, 52 for the empty
     * state, and any other value for a skeleton.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Only types 0 and 51 take data here. The Compose, empty-state and skeleton rows are fully
        // set up when they are created.
        when (getItem(position).viewType) {
            0 -> {
                // Hard casts: every item whose viewType is 0 must be an AdapterItem.Stream, or
                // binding throws ClassCastException.
                val streamHolder = holder as StreamViewHolder
                val stream = item as AdapterItem.Stream
                val streamInfo = stream.streamInfo
                val parentView = streamHolder.itemView.findViewById<View>(R.id.parent)
                val tvStreamTitle = streamHolder.itemView.findViewById<TextView>(R.id.tvStreamTitle)
                val txtName = streamHolder.itemView.findViewById<TextView>(R.id.txtName)
                val txtLive = streamHolder.itemView.findViewById<TextView>(R.id.txtLive)
                val txtViewers = streamHolder.itemView.findViewById<TextView>(R.id.txtViewers)
                val imgPreview = streamHolder.itemView.findViewById<ImageView>(R.id.imgPreview)
                val liveTalkBadge = streamHolder.itemView.findViewById<TextView>(R.id.streamBadgeLiveTalk)
                val versusBadge = streamHolder.itemView.findViewById<TextView>(R.id.streamBadgeVersus)
                if (stream.isTrendingStream) {
                    tvStreamTitle.gone()
                } else {
                    tvStreamTitle.visible()
                    tvStreamTitle.text = streamInfo.streamTitle
                }
                // Rising star wins when both flags are set. A resource id of 0 clears the
                // background, so a reused row drops a star border it showed before.
                parentView.setBackgroundResource(
                    when {
                        streamInfo.isRisingStar -> R.drawable.bg_rect_rounded_r8_stroke_1_5_bright_orange
                        streamInfo.isSuperStar -> R.drawable.bg_rect_rounded_r8_stroke_1_5_pure_orange
                        else -> 0
                    }
                )
                // Posting queues the preview load to run after the current pass on the view's
                // message queue, rather than during binding.
                streamHolder.itemView.post(StreamPreviewLoader(imgPreview, streamInfo))
                txtName.text = streamInfo.streamer.user.name
                // The tag stores the layout's original padding the first time this view is bound.
                // Without it, a row reused after a trending item would keep 8 dp. For example,
                // original 4 dp → trending sets 8 dp → the next normal bind restores 4 dp from the
                // tag.
                val defaultBottomPadding = (txtName.getTag(R.id.txtName) as? Int)
                    ?: txtName.bottomPadding.also { txtName.setTag(R.id.txtName, it) }
                if (stream.isTrendingStream) {
                    txtName.bottomPadding = streamHolder.itemView.context.dpToPx(8f)
                } else {
                    txtName.bottomPadding = defaultBottomPadding
                }
                txtViewers.text = streamInfo.statistic.viewers.toString()
                txtViewers.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_eye, 0, 0, 0)
                // The live-talk badge takes priority over the versus badge, so at most one badge
                // is visible.
                when {
                    streamInfo.liveTalkEnabled -> {
                        txtLive.gone()
                        liveTalkBadge.visible()
                        versusBadge.gone()
                    }
                    streamInfo.versusActive -> {
                        versusBadge.visible()
                        txtLive.gone()
                        liveTalkBadge.gone()
                    }
                    else -> {
                        txtLive.visible()
                        liveTalkBadge.gone()
                        versusBadge.gone()
                    }
                }
                txtLive.setVisible(!stream.isTrendingStream)
                streamHolder.itemView.onSingleClick(StreamClickHandler(streamHolder, streamInfo))
            }
            51 -> {
                // If the holder or the item has the wrong type, nothing is bound. An empty
                // affiches list leaves the row as it was last bound.
                if (holder is AffichesListViewHolder && item is AdapterItem.AfficheItems) {
                    val affiches = item.affiches
                    affiches.apply {
                        if (isNotEmpty()) {
                            if (isNotEmpty()) {
                                holder.root.visible()
                                holder.adapter.submitList(this)
                            } else {
                                holder.root.gone()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> StreamViewHolder(parent.inflateView(R.layout.item_stream), eventListener)
            51 -> AffichesListViewHolder(parent.inflateView(R.layout.item_affiches_holder), eventListener)
            // The content is set once per holder, and the callbacks point straight at
            // eventListener, so binding never touches this row. Dark theme applies only when
            // darkSupport is on and the system is in dark mode.
            34 -> ComposeView(parent.context)
                .apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    AppTheme(darkSupport && isSystemInDarkTheme()) {
                        LeaderBoardFiltersItem(
                            onLeaderBoardClick = eventListener::onLeaderBoardClick,
                            onFiltersClick = eventListener::onFiltersClick
                        )
                    }
                }
                }.run {
                    ComposeViewHolder(this)
                }
            52 -> StreamEmptyStateVH(parent.inflateView(R.layout.empty_stream_view), eventListener)
            else -> SkeletonStreamViewHolder(parent.inflateView(R.layout.item_stream_skeleton))
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Cancels the affiches timers while the row is off screen. The task stays on the holder, so
        // onViewAttachedToWindow can run it on a new timer.
        if (holder is AffichesListViewHolder) {
            holder.timer?.cancel()
            holder.timerTask?.cancel()
            // Clearing the field is what lets onViewAttachedToWindow pass its null check and build
            // a new Timer. A cancelled java.util.Timer refuses new schedules.
            holder.timer = null
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Back on screen, the affiches row auto-advances again, on the holder's 5 s schedule. A user
        // swipe nulls the task, so auto-advance then stays off.
        if (holder is AffichesListViewHolder && holder.timer == null) {
            val task = holder.timerTask ?: return
            // The run has a 5000 ms delay and then a 5000 ms period. It runs on the Timer's own
            // background thread, not the main thread, and each restart wraps the stored task in a
            // new lambda task.
            holder.timer = Timer().apply { scheduleAtFixedRate(5000, 5000) { task.run() } }
        }
    }

    /**
     * Non-Compose holders fail the safe cast, so this does nothing for them.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder.itemView as? ComposeView)?.disposeComposition()
    }

    companion object {
        val CALLBACK = object : DiffUtil.ItemCallback<AdapterItem>() {
            override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
                return when {
                    // Streams match by id, so a stream with new viewer counts is treated as the
                    // same row and is rebound if equality sees the change. It is not removed and
                    // reinserted.
                    oldItem is AdapterItem.Stream && newItem is AdapterItem.Stream -> oldItem.streamInfo.id == newItem.streamInfo.id
                    oldItem is AdapterItem.AfficheItems && newItem is AdapterItem.AfficheItems -> oldItem.affiches == newItem.affiches
                    else -> oldItem === newItem
                }
            }

            override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
                // Uses the items' equals. A false result for matched items makes DiffUtil rebind
                // that row.
                return oldItem == newItem
            }

        }

    }
}
