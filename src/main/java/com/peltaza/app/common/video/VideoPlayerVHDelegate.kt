/*
 * Plays the video of one list item inside a Toro container, through an ExoPlayer that loops
 * forever and crops the video to fill the view. The first successful initialize() builds a view
 * helper for the current videoUri and binds it with the container and saved playback info. Play,
 * pause, volume and playback queries all go through that helper, and they do nothing or return
 * defaults while it is null. A preview image hides once playback starts and shows again on pause
 * or on error. Set videoUri before initialize(); release() drops the helper so a later
 * initialize() builds a new one.
 */
package com.peltaza.app.common.video

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.exoplayer.BaseMeter
import im.ene.toro.exoplayer.Config
import im.ene.toro.exoplayer.DefaultExoCreator
import im.ene.toro.exoplayer.ExoPlayerViewHelper
import im.ene.toro.exoplayer.MediaSourceBuilder
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Container
import timber.log.Timber

class VideoPlayerVHDelegate constructor(
    private val itemView: View,
    internal val glide: RequestManager,
    private val onVideoState: (Boolean) -> Unit,
) : ToroPlayerSafe {

    /**
     * While this is null, initialize() returns early and no helper is built. A change after the
     * helper exists takes effect only after release().
     */
    var videoUri: Uri? = null

    internal val player: PlayerView = itemView.findViewById(R.id.cardUserPlayer)
    internal val imagePreview: ImageView = itemView.findViewById(R.id.cardUserPlayerPreview)
    /**
     * Null before the first initialize() and again after release(). Every use is a safe call, so
     * those methods do nothing in that state.
     */
    private var helper: ExoPlayerViewHelper? = null

    private val exoCreator: DefaultExoCreator


    /**
     * Only onPlaying acts: each time playback starts, it reports true through onVideoState and
     * hides the preview. onFirstFrameRendered only logs, and the other callbacks are empty.
     */
    private val playbackListener = object : ToroPlayer.EventListener {
        override fun onBuffering() {
        }

        override fun onPlaying() {
            onVideoState(true)
            imagePreview.gone()
        }

        override fun onPaused() {
        }

        override fun onCompleted() {
        }

        override fun onFirstFrameRendered() {
            Timber.i("onFirstFrameRendered")
        }

    }

    init {
        val ctx = itemView.context
        val loadControl = DefaultLoadControl()
        val mediaSourceBuilder = MediaSourceBuilder.DEFAULT
        val appContext = ctx.applicationContext
        val meter = DefaultBandwidthMeter.Builder(appContext)
            .build()
        val mediaItemParser = BaseMeter(meter)
        val config = Config(
            appContext, 0, mediaItemParser, loadControl,
            null, mediaSourceBuilder, null, null
        )
        // Every player this creator makes repeats its item without end and scales with cropping.
        // All other setup comes from the config above.
        exoCreator = object : DefaultExoCreator(itemView.context, config) {
            override fun createPlayer(): SimpleExoPlayer {
                val player = super.createPlayer()
                player.repeatMode = Player.REPEAT_MODE_ALL
                player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                return player
            }
        }
    }

    override fun getCurrentPlaybackInfo(): PlaybackInfo {
        // A copy of where the player is now, so later playback does not change what the caller
        // stored. With no helper, a default PlaybackInfo is returned rather than null.
        return helper?.latestPlaybackInfo ?: PlaybackInfo()
    }

    override fun getPlayerView(): View {
        return player
    }

    override fun initialize(container: Container?, playbackInfo: PlaybackInfo?) {
        // If any of the three inputs is null, setup is skipped silently and the helper stays null.
        // Later play() calls then do nothing.
        val uri = videoUri ?: return
        val finalPlaybackInfo = playbackInfo ?: return
        val finalContainer = container ?: return

        // Later calls reuse the existing helper instead of adding another set of listeners.
        if (helper == null) {
            helper = ExoPlayerViewHelper(this, uri, null, exoCreator).apply {
                addOnVolumeChangeListener(ToroPlayer.OnVolumeChangeListener { volumeInfo: VolumeInfo ->
                    Timber.d("VOLUME CHANGED $volumeInfo")
                })
                addEventListener(playbackListener)
                addErrorListener(ToroPlayer.OnErrorListener { error ->
                    AnalyticsLogger.logException(error)
                    // On a playback error, the preview is shown again so the item does not stay
                    // blank.
                    imagePreview.visibility = View.VISIBLE
                })
            }
        }

        // Restores the resume position and volume and binds the view to the player.
        helper?.initialize(finalContainer, finalPlaybackInfo)
    }

    override fun isPlaying(): Boolean {
        return helper?.isPlaying ?: false
    }

    override fun pause() {
        helper?.pause()
        // The preview is shown even when no helper exists.
        imagePreview.visible()
    }

    override fun play() {
        helper?.play()
    }

    override fun release() {
        onVideoState(false)

        // The player goes back to the pool, unmuted at full volume, so the next user does not
        // inherit this item's mute. Clearing the helper makes the next initialize() build a fresh
        // one.
        helper?.release()
        helper = null
    }

    override fun setVolume(volumeInfo: VolumeInfo?) {
        volumeInfo?.let { helper?.volumeInfo = it }
    }

    override fun wantsToPlay(): Boolean {
        // The item asks to play only when at least 85% of it is visible in its parent. For
        // example, an offset of 0.80 returns false.
        return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85
    }

    override fun getPlayerOrder(): Int {
        // Every item returns the same order, 0.
        return 0
    }
}
