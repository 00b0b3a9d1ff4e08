/*
 * Binds a live-cover list item: it sets a badge that depends on the item's position, shows the
 * still preview or a plus icon, and marks the moderation state. When the item is enabled and has a
 * video URL, it streams that video muted into the holder's own ExoPlayer. Playback readiness and
 * errors reach the views through a Player.EventListener that the delegate keeps per holder in a
 * weak map, so each rebind replaces the previous listener instead of adding another. Clicks on the
 * item and on the moderation icon go to the listener given at construction, which also supplies
 * the image height.
 */
package com.peltaza.app.editprofile.photos

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.editprofile.photos.entity.EditLiveCoverItem
import com.peltaza.app.owner.remote.LiveCoverModerationStatus
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dp
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.util.WeakHashMap

class LiveCoverDelegate(
        val itemDelegateListener: InfoTagDelegate.PhotoItemDelegateListener
) : IAdapterDelegate<LiveCoverItemViewHolder> {

    /**
     * Keeps one listener per holder; weak keys let a discarded holder be collected without any
     * cleanup here.
     */
    private val playerListeners = WeakHashMap<LiveCoverItemViewHolder, Player.EventListener>()

    override fun layoutId() = R.layout.edit_photos_live_cover_item

    override fun createViewHolder(view: View) = LiveCoverItemViewHolder(view, itemDelegateListener)

    override fun isForViewType(item: Any?) = item is EditLiveCoverItem

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        val holder = viewHolder as LiveCoverItemViewHolder
        item as EditLiveCoverItem
        // The first adapter position gets the full title, and every later position gets the short
        // title.
        val badge = if (holder.absoluteAdapterPosition == 0)
            holder.itemView.context.getString(com.peltaza.app.R.string.live_cover_full_title)
        else
            holder.itemView.context.getString(com.peltaza.app.R.string.live_cover_short_title)
        holder.badgeView.text = badge

        // With a preview, the image is dimmed to 0.7 alpha until video playback raises it to 1;
        // without one, the plus icon is shown instead.
        if (item.previewUrl.isNotEmpty()) {
            holder.imageView.visible()
            holder.iconPuls.gone()
            holder.imageView.alpha = 0.7f
        } else {
            holder.iconPuls.visible()
        }
        // The height comes from the listener for this position and is converted from dp to pixels;
        // if the view has no layout params, nothing changes.
        holder.imageView.layoutParams = holder.imageView.layoutParams?.apply {
            height = holder.imageView.dp(holder.listener.photoItemHeightSize(holder.bindingAdapterPosition).toFloat())
        }
        holder.imageView.glide(item.previewUrl)

        // A moderation value that matches none of these branches leaves the icon as an earlier
        // bind left it.
        when {
            !item.enabled -> {
                holder.moderationIcon.gone()
            }
            item.moderation == LiveCoverModerationStatus.FACE.status -> {
                holder.moderationIcon.gone()
            }
            item.moderation == LiveCoverModerationStatus.PENDING.status -> {
                holder.moderationIcon.visible()
                holder.moderationIcon.text = "\u26a0\ufe0f"
            }
            item.moderation == LiveCoverModerationStatus.BAD.status -> {
                holder.moderationIcon.visible()
                holder.moderationIcon.text = "\u274c"
            }
        }

        if (item.enabled) {
            holder.moderationIcon.onSingleClick {
                holder.listener.onLiveCoverModerationClick(item)
            }
        }

        if (item.enabled && item.videoUrl.isNotEmpty()) {
            holder.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            holder.exoPlayer.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            holder.playerView.player = holder.exoPlayer
            val bandwidthMeter = DefaultBandwidthMeter.Builder(holder.itemView.context).build()
            val defaultHttpDataSourceFactory = DefaultHttpDataSourceFactory(
                    Util.getUserAgent(holder.itemView.context, "Peltaza"), bandwidthMeter)
            val defaultDataSourceFactory = DefaultDataSourceFactory(
                    holder.itemView.context, bandwidthMeter, defaultHttpDataSourceFactory)
            val videoSource = ProgressiveMediaSource.Factory(
                    defaultDataSourceFactory, DefaultExtractorsFactory())
                    .createMediaSource(Uri.parse(item.videoUrl))
            // The two true flags reset the playback position and the player state, so a recycled
            // holder starts the new video from the beginning.
            holder.exoPlayer.prepare(videoSource, true, true)
            holder.exoPlayer.volume = 0f
            // Invisible rather than gone keeps the image's space in the layout while the spinner
            // runs and the player loads.
            holder.imageView.invisible()
            holder.iconPuls.gone()
            holder.progressView.visible()
            holder.progressView.isIndeterminate = true
            val componentListener = object : Player.EventListener {
                // On failure, the still preview comes back and the player view is hidden.
                override fun onPlayerError(error: ExoPlaybackException) {
                    holder.imageView.visible()
                    holder.playerView.gone()
                }
                override fun onPlayerStateChanged(playReady: Boolean, playbackState: Int) {
                    // Only STATE_READY swaps the image for the video; buffering and ended states
                    // change nothing here.
                    if (playbackState == Player.STATE_READY) {
                        holder.playerView.visible()
                        holder.imageView.invisible()
                        holder.progressView.gone()
                        holder.progressView.isIndeterminate = false
                        holder.itemView.requestLayout()
                    }
                }
            }
            // Removing this holder's stored listener before adding the new one keeps at most one
            // of this delegate's listeners on the player across rebinds.
            playerListeners.remove(holder)?.let { holder.exoPlayer.removeListener(it) }
            holder.exoPlayer.addListener(componentListener)
            playerListeners[holder] = componentListener
            holder.playerView.player?.playWhenReady = true
            holder.imageView.alpha = 1f
        } else {
            // Disabled items, and items without a video, stop any playback left over from an
            // earlier bind of this holder.
            holder.playerView.player?.stop()
            holder.playerView.gone()
            val isSavingFile = item.onLoadingState
            // An onLoadingState of 0 shows an indeterminate spinner in place of the plus icon; any
            // other value hides the spinner.
            if (isSavingFile == 0) {
                holder.iconPuls.gone()
                holder.progressView.visible()
                holder.progressView.isIndeterminate = true
            } else {
                holder.progressView.gone()
                holder.progressView.isIndeterminate = false
            }
            holder.itemView.requestLayout()
        }

        holder.itemView.onSingleClick {
            holder.listener.onClickLiveCoverItem(item)
        }
    }
}
