/*
 * Plays a single video whose Uri arrives as a fragment argument, using ExoPlayer, and logs a page
 * view when the view is created. A missing argument or any playback error swaps the player for an
 * error view and releases the player. When playback ends, the video rewinds to the start and
 * pauses rather than looping. The player is released and nulled in three places: on close, on
 * error and in onDestroyView. Each later call therefore goes through a null-safe reference.
 */
package com.peltaza.app.presentation.ui.fragments.videoview

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.compatibility.presentation.quiz.ui.dialog.CompatQuizQuitDialogFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import org.koin.android.ext.android.inject

class VideoViewFragment : BatyaFragment() {
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private val trackService: TrackService by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_video_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackService.trackEvent("pageview_videoPlayer").enqueue(TrackingRequestCallback)
        // DefaultDataSourceFactory serves local and asset Uris itself and hands http(s) loads to
        // the HTTP factory; both share one bandwidth meter.
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(
            requireContext(), bandwidthMeter,
            DefaultHttpDataSourceFactory(
                Util.getUserAgent(
                    requireContext(),
                    "SampleApp"
                ), bandwidthMeter
            )
        )
        // This only checks that the key exists; the Uri read from it is later forced non-null with
        // !!.
        if (this.arguments != null && requireArguments().containsKey(ARG_VIDEO_URL)) {
            val uri = requireArguments().getParcelable<Uri>(ARG_VIDEO_URL)
            val playerView = view.findViewById<PlayerView>(R.id.playerView)
            // A player is built only when none exists. Because onDestroyView nulls it, a recreated
            // view always gets a fresh player bound to the new PlayerView.
            if (simpleExoPlayer == null) {
                val trackSelector = DefaultTrackSelector(view.context)
                val factory = DefaultRenderersFactory(requireContext())
                factory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
                simpleExoPlayer = SimpleExoPlayer.Builder(requireContext(), factory).setTrackSelector(trackSelector).build()
                simpleExoPlayer?.repeatMode = Player.REPEAT_MODE_OFF
                simpleExoPlayer?.addListener(object : Player.EventListener {
                    override fun onPlayerError(error: ExoPlaybackException) {
                        showErrorView()
                    }

                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_ENDED -> {
                                // On STATE_ENDED, the player seeks to position 0 of the current
                                // window and pauses, so the first frame stays visible and play
                                // restarts it.
                                simpleExoPlayer?.seekTo(simpleExoPlayer!!.currentWindowIndex, 0)
                                simpleExoPlayer?.playWhenReady = false
                            }
                        }
                    }
                })
                playerView.player = simpleExoPlayer
            }

            val mediaDataSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            mediaDataSource.setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
            // The two true flags reset both the playback position and the player state before
            // loading the new source.
            simpleExoPlayer?.prepare(
                mediaDataSource.createMediaSource(uri!!), true, true
            )


            simpleExoPlayer?.playWhenReady = true
        } else {
            showErrorView()
        }

        view.findViewById<View>(R.id.btnBack).setOnClickListener { onCloseClick() }
    }

    /**
     * Uses view?. because a player error can arrive when the view no longer exists.
     */
    private fun showErrorView() {
        view?.findViewById<PlayerView>(R.id.playerView)?.gone()
        view?.findViewById<View>(R.id.errorView)?.visible()
        // Stops without resetting, then releases the player and drops the reference so later calls
        // become no-ops.
        simpleExoPlayer?.stop(false)
        simpleExoPlayer?.release()
        simpleExoPlayer = null
    }

    override fun onCloseClick(): Boolean {
        // The player is released before navigating away so playback does not outlive the screen. A
        // Router host clears its fragment stack; any other activity gets a plain back press.
        simpleExoPlayer?.release()
        simpleExoPlayer = null
        activity?.let {
            if (it is Router) {
                it.clearStackFragment()
            } else {
                it.onBackPressed()
            }
        }

        // The result is true only when this instance is a CompatQuizQuitDialogFragment.
        return (this as Any) is CompatQuizQuitDialogFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        simpleExoPlayer?.release()
        simpleExoPlayer = null
    }

    companion object {

        /**
         * Argument key under which callers store the video as a Parcelable Uri.
         */
        private const val ARG_VIDEO_URL = "url"
    }
}
