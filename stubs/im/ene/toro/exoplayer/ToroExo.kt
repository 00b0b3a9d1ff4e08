// Part of the toro stand-in (toro-ext-exoplayer, not served on Maven Central), on the served ExoPlayer 2.14.2:
// applies a VolumeInfo to a player, and keeps released players per creator for reuse.
package im.ene.toro.exoplayer

import android.content.Context
import com.google.android.exoplayer2.SimpleExoPlayer
import im.ene.toro.media.VolumeInfo

class ToroExo private constructor() {
    private val pools = HashMap<ExoCreator, ArrayDeque<SimpleExoPlayer>>()

    /** A reused player of this creator, or a new one. */
    fun requestPlayer(creator: ExoCreator): SimpleExoPlayer =
        pools[creator]?.removeFirstOrNull() ?: creator.createPlayer()

    /** Stops the player and keeps it for the creator's next request (or frees it when enough are kept). */
    fun releasePlayer(creator: ExoCreator, player: SimpleExoPlayer): Boolean {
        player.stop()
        player.clearMediaItems()
        val pool = pools.getOrPut(creator) { ArrayDeque() }
        if (pool.size >= MAX_POOLED) {
            player.release()
            return false
        }
        pool.addLast(player)
        return true
    }

    companion object {
        private const val MAX_POOLED = 2
        private var instance: ToroExo? = null

        @JvmStatic
        @Synchronized
        fun with(context: Context): ToroExo = instance ?: ToroExo().also { instance = it }

        @JvmStatic
        fun setVolumeInfo(player: SimpleExoPlayer, volumeInfo: VolumeInfo) {
            player.volume = if (volumeInfo.isMute) 0f else volumeInfo.volume
        }

        @JvmStatic
        fun getVolumeInfo(player: SimpleExoPlayer) = VolumeInfo(player.volume == 0f, player.volume)
    }
}
