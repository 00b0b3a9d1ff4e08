// Part of the toro stand-in (toro-ext-exoplayer, not served on Maven Central), on the served ExoPlayer 2.14.2:
// plays one ToroPlayer's uri in its PlayerView with a player from ToroExo's pool, resuming from and reporting
// its PlaybackInfo, and telling event, volume and error listeners what the player does.
package im.ene.toro.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Container
import java.util.concurrent.CopyOnWriteArraySet

class ExoPlayerViewHelper(
    private val toroPlayer: ToroPlayer,
    private val uri: Uri,
    private val fileExt: String?,
    private val creator: ExoCreator
) {
    private val playerView = toroPlayer.playerView as PlayerView
    private val playbackInfo = PlaybackInfo()
    private val eventListeners = CopyOnWriteArraySet<ToroPlayer.EventListener>()
    private val volumeListeners = CopyOnWriteArraySet<ToroPlayer.OnVolumeChangeListener>()
    private val errorListeners = CopyOnWriteArraySet<ToroPlayer.OnErrorListener>()
    private var player: SimpleExoPlayer? = null
    var container: Container? = null
        private set

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) = dispatchState()
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = dispatchState()
        override fun onRenderedFirstFrame() = eventListeners.forEach { it.onFirstFrameRendered() }
        override fun onPlayerError(error: ExoPlaybackException) = errorListeners.forEach { it.onError(error) }
    }

    fun initialize(container: Container, playbackInfo: PlaybackInfo) {
        this.container = container
        this.playbackInfo.resumeWindow = playbackInfo.resumeWindow
        this.playbackInfo.resumePosition = playbackInfo.resumePosition
        this.playbackInfo.volumeInfo = playbackInfo.volumeInfo
        val player = player ?: ToroExo.with(creator.context).requestPlayer(creator).also {
            it.addListener(listener)
            it.setMediaSource(creator.createMediaSource(uri, fileExt))
            it.prepare()
            player = it
        }
        if (this.playbackInfo.resumeWindow != C.INDEX_UNSET) {
            player.seekTo(this.playbackInfo.resumeWindow, maxOf(0, this.playbackInfo.resumePosition))
        }
        ToroExo.setVolumeInfo(player, this.playbackInfo.volumeInfo)
        if (playerView.player !== player) playerView.player = player
    }

    fun play() {
        player?.playWhenReady = true
    }

    fun pause() {
        player?.playWhenReady = false
    }

    val isPlaying: Boolean get() = player?.playWhenReady == true

    /** Where the player is now (a copy). */
    val latestPlaybackInfo: PlaybackInfo
        get() {
            updatePlaybackInfo()
            return PlaybackInfo(playbackInfo.resumeWindow, playbackInfo.resumePosition, playbackInfo.volumeInfo)
        }

    var volumeInfo: VolumeInfo
        get() = playbackInfo.volumeInfo
        set(value) {
            playbackInfo.volumeInfo = value
            player?.let { ToroExo.setVolumeInfo(it, value) }
            volumeListeners.forEach { it.onVolumeChanged(value) }
        }

    fun addEventListener(listener: ToroPlayer.EventListener) = eventListeners.add(listener)
    fun removeEventListener(listener: ToroPlayer.EventListener) = eventListeners.remove(listener)
    fun addOnVolumeChangeListener(listener: ToroPlayer.OnVolumeChangeListener) = volumeListeners.add(listener)
    fun removeOnVolumeChangeListener(listener: ToroPlayer.OnVolumeChangeListener) = volumeListeners.remove(listener)
    fun addErrorListener(listener: ToroPlayer.OnErrorListener) = errorListeners.add(listener)
    fun removeErrorListener(listener: ToroPlayer.OnErrorListener) = errorListeners.remove(listener)

    /** Keeps the position, detaches the view and gives the player back to the pool. */
    fun release() {
        updatePlaybackInfo()
        container = null
        val player = player ?: return
        if (playerView.player === player) playerView.player = null
        player.removeListener(listener)
        ToroExo.setVolumeInfo(player, VolumeInfo(false, 1f))
        ToroExo.with(creator.context).releasePlayer(creator, player)
        this.player = null
    }

    private fun updatePlaybackInfo() {
        val player = player ?: return
        if (player.playbackState == Player.STATE_IDLE) return
        playbackInfo.resumeWindow = player.currentWindowIndex
        playbackInfo.resumePosition = if (player.isCurrentWindowSeekable) maxOf(0, player.currentPosition) else C.TIME_UNSET
    }

    private fun dispatchState() {
        val player = player ?: return
        when (player.playbackState) {
            Player.STATE_BUFFERING -> eventListeners.forEach { it.onBuffering() }
            Player.STATE_READY -> eventListeners.forEach { if (player.playWhenReady) it.onPlaying() else it.onPaused() }
            Player.STATE_ENDED -> eventListeners.forEach { it.onCompleted() }
        }
    }
}
