/*
 * Looks up the live-cover item's views once and builds one SimpleExoPlayer per holder.
 * LiveCoverDelegate attaches that player to playerView, prepares it and listens to it on each
 * bind.
 */
package com.peltaza.app.editprofile.photos

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

class LiveCoverItemViewHolder(
        view: View,
        val listener: InfoTagDelegate.PhotoItemDelegateListener
) : RecyclerView.ViewHolder(view) {

    /**
     * The cast fails at construction if the layout's root view is not a ViewGroup.
     */
    val root: ViewGroup = view as ViewGroup
    val moderationIcon: TextView = view.findViewById(R.id.icon_moderation)
    val imageView: ImageView = view.findViewById(R.id.liveCoverItemImage)
    val badgeView: TextView = view.findViewById(R.id.liveCoverItemBadge)
    val progressView: ProgressBar = view.findViewById(R.id.liveCoverItemProgress)
    val playerView: PlayerView = view.findViewById(R.id.live_cover_player)
    val iconPuls : View = view.findViewById(R.id.liveCoverItemPlus)

    /**
     * Extension renderers are turned off so only the built-in decoders are used; the player loops
     * the whole media and scales video to fit.
     */
    val exoPlayer = SimpleExoPlayer.Builder(view.context,
            DefaultRenderersFactory(view.context)
                    .apply { setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF) })
            .build().also {
        it.repeatMode = Player.REPEAT_MODE_ALL
        it.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    }
}
