/*
 * Holder for incoming round video messages. At creation it builds its own muted, looping
 * ExoPlayer, renders it into the TextureView and registers it with the adapter. The adapter's
 * renderers factory and track selector must be set before a holder is created, or the non-null
 * assertions throw.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapter
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.presentation.ui.views.layouts.CircleFrameLayout
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

class VideoMessageLeftHolder(val threadAdapter : ThreadAdapter, view: View, val listener: ThreadAdapterEventListener?) :
    LeftHolder(view) {

    var cardView: CircleFrameLayout = view.findViewById(R.id.cardView)
    var audioStatus: ImageView = view.findViewById(R.id.audioStatus)
    var playerView : TextureView = view.findViewById(R.id.player)
    var mSimpleExoPlayer: SimpleExoPlayer? = null
    var videoObj: VideoObj? = null

    init {

        val imageView: ImageView = view.findViewById(R.id.imageView)

        if (mSimpleExoPlayer == null) {
            mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                view.context,
                threadAdapter.renderersFactory!!,
                threadAdapter.trackSelector!!
            )
            mSimpleExoPlayer!!.setVideoTextureView(playerView)
            // Repeat-all loops the clip without end.
            mSimpleExoPlayer!!.setRepeatMode(Player.REPEAT_MODE_ALL)
            // Volume 0 mutes playback; the audio-status icon is stored with the player in
            // VideoObj.
            mSimpleExoPlayer!!.volume = 0f
            videoObj = VideoObj(mSimpleExoPlayer!!, audioStatus)
            // Each holder created adds one entry to the adapter's list, giving the adapter a
            // handle on each player and its audio icon.
            threadAdapter.videoObjs.add(videoObj!!)
        }
    }
}
