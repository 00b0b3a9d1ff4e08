/*
 * Holder for outgoing round video messages. When constructed it creates a muted, looping
 * ExoPlayer, draws it on the TextureView and adds it to the adapter's list. It relies on the
 * adapter's renderers factory and track selector being non-null at that moment; otherwise the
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

class VideoMessageRightHolder(val threadAdapter : ThreadAdapter, view: View, val listener: ThreadAdapterEventListener?) :
    RightHolder(view) {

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
            // Repeat-all restarts the clip each time it finishes.
            mSimpleExoPlayer!!.setRepeatMode(Player.REPEAT_MODE_ALL)
            // Volume 0 keeps playback silent; the audio-status icon is paired with the player in
            // VideoObj.
            mSimpleExoPlayer!!.volume = 0f
            videoObj = VideoObj(mSimpleExoPlayer!!, audioStatus)
            // One entry per constructed holder, so the adapter can reach every player together
            // with its audio icon.
            threadAdapter.videoObjs.add(videoObj!!)
        }
    }
}
