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
import im.ene.toro.exoplayer.ToroExo
import im.ene.toro.exoplayer.ToroExoPlayer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Container
import timber.log.Timber

/**
 * Binds one ToroPlayer to a list item. The preview image covers the player until playback starts
 * and is shown again on pause or error.
 */
class VideoPlayerVHDelegate constructor(
    private val itemView: View,
    private val glide: RequestManager,
    private val onVideoState: (Boolean) -> Unit,
) : ToroPlayerSafe {

    var videoUri: Uri? = null

    private val player: PlayerView = itemView.findViewById(R.id.cardUserPlayer)
    private val imagePreview: ImageView = itemView.findViewById(R.id.cardUserPlayerPreview)
    private var helper: ExoPlayerViewHelper? = null

    private val exoCreator: DefaultExoCreator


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
        val appContext = ctx?.applicationContext
        val meter = DefaultBandwidthMeter.Builder(appContext)
            .build()
        val mediaItemParser = BaseMeter(meter)
        val config = Config(
            appContext, 0, mediaItemParser, loadControl,
            null, mediaSourceBuilder, null, null
        )
        // Every player from this creator loops forever and scales to fill the view, cropping if
        // needed.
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

        // Refreshes the playable's info from the live player first, then returns a copy so later
        // playback does not change what the caller stored.
        val helperInfo = helper?.let { videoHelper ->
            videoHelper.playable.updatePlaybackInfo()
            val pbInfo = videoHelper.playable.playbackInfo
            val pbCopy =
                PlaybackInfo(pbInfo.resumeWindow, pbInfo.resumePosition, pbInfo.volumeInfo)
            pbCopy
        }

        // With no helper, a default PlaybackInfo is returned rather than null.
        return helperInfo ?: PlaybackInfo()
    }

    override fun getPlayerView(): View {
        return player
    }

    override fun initialize(container: Container?, playbackInfo: PlaybackInfo?) {
        // Does nothing until a URI, playback info and container are all present.
        val uri = videoUri ?: return
        val finalPlaybackInfo = playbackInfo ?: return
        val finalContainer = container ?: return

        // The helper is built once and reused until release() clears it.
        if (helper == null) {
            helper = ExoPlayerViewHelper(this, uri, null, exoCreator)
                .apply {
                    getVolumeChangeListeners().add(ToroPlayer.OnVolumeChangeListener { volumeInfo: VolumeInfo ->
                        Timber.d("VOLUME CHANGED $volumeInfo")
                    })
                }
                .apply {
                    getEventListeners().add(playbackListener)
                }
                .apply {
                    getErrorListeners().add(ToroPlayer.OnErrorListener { error ->
                        AnalyticsLogger.logException(error)
                        // Shows the preview again so a failed video does not leave a blank player.
                        imagePreview.visibility = View.VISIBLE
                    })
                }
        }

        helper?.apply {
            this.container = finalContainer

            // Restore the resume position and volume on the playable
            val pbInfo = playable.playbackInfo
            pbInfo.resumeWindow = finalPlaybackInfo.resumeWindow
            pbInfo.resumePosition = finalPlaybackInfo.resumePosition
            playable.setVolumeInfo(finalPlaybackInfo.volumeInfo)
            playable.player?.let { exoPlayer ->
                ToroExo.setVolumeInfo(exoPlayer, playable.playbackInfo.volumeInfo)
                val resumeWindow = playable.playbackInfo.resumeWindow
                // -1 means there is no resume position
                if (resumeWindow != -1) {
                    exoPlayer.seekTo(resumeWindow, playable.playbackInfo.resumePosition)
                }
            }

            // Forward the playable's callbacks to the helper's listeners
            listeners?.let { playable.listeners.add(it) }
            playable.errorListeners.add(getErrorListeners())
            playable.volumeChangeListeners.add(getVolumeChangeListeners())

            // Adds the playable's own listener only once, so repeated initialize calls do not
            // register duplicates.
            if (playable.listener == null) {
                val listener = playable.Listener()
                playable.listener = listener
                playable.listeners.add(listener)
            }
            // Without lazy preparation, the media source is built now and the view is bound to the
            // player.
            if (!lazyPrepare) {
                playable.ensureMediaSource()
                val playerView = playable.playerView
                // Rebinds only when the view holds a different player, which avoids needless
                // surface resets.
                if (playerView != null && playerView.player !== playable.player) {
                    playerView.setPlayer(playable.player)
                }
            }
            playable.lastSeenTrackGroupArray = null
            playable.inErrorState = false
            // The cast holds because getPlayerView() always returns a PlayerView.
            playable.setPlayerView(this.player.playerView as PlayerView)
        }
    }

    override fun isPlaying(): Boolean {
        return helper?.playable?.player?.playWhenReady ?: false
    }

    override fun pause() {
        helper?.playable?.player?.playWhenReady = false
        // The preview returns at once, but play() hides it only after onPlaying fires.
        imagePreview.visible()
    }

    override fun play() {
        helper?.playable?.let { playable ->
            playable.ensureMediaSource()
            val playerView = playable.playerView
            if (playerView != null && playerView.player !== playable.player) {
                playerView.setPlayer(playable.player)
            }
            // Throws if ensureMediaSource() left the playable without a player.
            ToroUtil.checkNotNull(playable.player, "Playable#play(): Player is null!")
            playable.player.playWhenReady = true
        }
    }

    override fun release() {
        // Reported even when no helper exists, so the owner always sees the stop.
        onVideoState(false)

        helper?.let { videoHelper ->
            videoHelper.handler.removeCallbacksAndMessages(null)
            videoHelper.container = null

            videoHelper.playable.apply {
                setPlayerView(null)

                volumeChangeListeners.remove(videoHelper.getVolumeChangeListeners())

                errorListeners.remove(videoHelper.getErrorListeners())
                listeners.remove(videoHelper.listeners)
                listener?.let {
                    listeners.remove(it)
                    listener = null
                }

                setPlayerView(null)

                player?.let {
                    // The volume is reset to unmuted full level before the player goes back to the
                    // pool, so the next user does not inherit this item's mute.
                    ToroExo.setVolumeInfo(it, VolumeInfo(false, 1.0f))
                    it.stop(true)
                    // Listeners are detached only if they were attached, and the flag is cleared
                    // so this is not repeated.
                    if (listenerApplied) {
                        it.removeListener(listeners)
                        it.videoListeners.remove(listeners)
                        it.textOutputs.remove(listeners)
                        it.metadataOutputs.remove(listeners)
                        if (it is ToroExoPlayer) {
                            it.listeners?.remove(volumeChangeListeners)
                        }
                        listenerApplied = false
                    }
                    val context = creator.context
                    ToroUtil.checkNotNull(context, "ExoCreator has no Context")
                    // The player is returned to the creator's pool for reuse, not destroyed.
                    ToroExo.with(context).getPool(creator).release(it)
                }

                player = null
                mediaSource = null
                sourcePrepared = false
                lastSeenTrackGroupArray = null
                inErrorState = false
            }

            // Clearing the helper makes the next initialize() build a fresh one.
            helper = null
        }
    }

    override fun setVolume(volumeInfo: VolumeInfo?) {
        helper?.playable?.setVolumeInfo(volumeInfo)
    }

    override fun wantsToPlay(): Boolean {
        // Asks to play only while at least 85% of the view is visible inside its parent.
        return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85
    }

    override fun getPlayerOrder(): Int {
        return 0
    }
}
