// Part of the toro stand-in (see im/ene/toro/ToroPlayer.java): choosing which players play, keys for saved
// playback, and helpers.
package im.ene.toro

import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import im.ene.toro.widget.Container

/** Picks, from the players that want to play (in player order), those that should play. */
fun interface PlayerSelector {
    fun select(container: Container, items: List<ToroPlayer>): Collection<ToroPlayer>

    companion object {
        /** The first player that wants to play. */
        @JvmField
        val DEFAULT = PlayerSelector { _, items -> items.take(1) }

        /** No player plays. */
        @JvmField
        val NONE = PlayerSelector { _, _ -> emptyList() }
    }
}

/** Gives the key under which a player's playback info is kept across detach/attach, or null to keep none. */
interface CacheManager {
    fun getKeyForOrder(order: Int): Any?
}

object ToroUtil {
    /** The share (0..1) of the player's view that is on screen inside the container. */
    @JvmStatic
    fun visibleAreaOffset(player: ToroPlayer, container: ViewParent?): Float {
        val view = player.playerView
        val area = view.width * view.height
        val visible = Rect()
        if (area <= 0 || !view.getGlobalVisibleRect(visible)) return 0f
        val bounds = Rect()
        if (container is View && (!container.getGlobalVisibleRect(bounds) || !visible.intersect(bounds))) return 0f
        return visible.width() * visible.height() / area.toFloat()
    }

    @JvmStatic
    fun <T> checkNotNull(reference: T?, message: String): T = reference ?: throw NullPointerException(message)
}
