// Stand-in for ExoPlayer 2.11's ExoPlayerFactory, removed before 2.14.2 (the only ExoPlayer line Maven Central
// serves that fits): a thin adapter that builds the player with the served SimpleExoPlayer.Builder.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.TrackSelector

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(context: Context, renderersFactory: RenderersFactory, trackSelector: TrackSelector): SimpleExoPlayer =
        SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build()
}
