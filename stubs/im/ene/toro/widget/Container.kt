// Stand-in for toro's Container (im.ene.toro3:toro, not served on Maven Central): a RecyclerView that plays the
// items implementing ToroPlayer by itself. Attached players are initialized with their saved (or initial)
// playback info; whenever scrolling settles, the list is laid out or the selector changes, the players that want
// to play go through the PlayerSelector: the chosen ones play, the others pause. A detached player's playback
// info is kept under the CacheManager's key, so it resumes where it was when it comes back.
package im.ene.toro.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.ene.toro.CacheManager
import im.ene.toro.PlayerSelector
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo

object Common {
    @JvmField
    val ORDER_COMPARATOR: Comparator<ToroPlayer> = compareBy { it.playerOrder }
}

/** The players of a Container whose views are attached. */
class PlayerManager internal constructor() {
    private val attached = LinkedHashSet<ToroPlayer>()

    val players: Collection<ToroPlayer> get() = attached.toList()

    internal fun add(player: ToroPlayer) = attached.add(player)
    internal fun remove(player: ToroPlayer) = attached.remove(player)
}

open class Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Gives the playback info a player starts with when none was saved for it. */
    fun interface Initializer {
        fun initPlaybackInfo(order: Int): PlaybackInfo
    }

    val playerManager = PlayerManager()

    var playerSelector: PlayerSelector = PlayerSelector.DEFAULT
        set(value) {
            if (field === value) return
            field = value
            dispatchUpdate()
        }

    var cacheManager: CacheManager? = null

    private var initializer: Initializer? = null
    // Saved playback infos by cache key, with the order each was saved for.
    private val saved = HashMap<Any, Pair<Int, PlaybackInfo>>()

    private val update = Runnable { dispatchUpdate() }

    fun setPlayerInitializer(initializer: Initializer?) {
        this.initializer = initializer
    }

    /** Keeps the info for the player at this order (under the cache manager's key, if it gives one). */
    fun savePlaybackInfo(order: Int, playbackInfo: PlaybackInfo?) {
        val key = keyFor(order) ?: return
        if (playbackInfo == null) saved.remove(key) else saved[key] = order to playbackInfo
    }

    /** The latest playback info of each known player, by order: the attached ones' current info and the saved. */
    val latestPlaybackInfos: SparseArray<PlaybackInfo>
        get() = SparseArray<PlaybackInfo>().apply {
            saved.values.forEach { (order, info) -> put(order, info) }
            playerManager.players.forEach { put(it.playerOrder, it.currentPlaybackInfo) }
        }

    private fun keyFor(order: Int): Any? = cacheManager.let { if (it == null) order else it.getKeyForOrder(order) }

    private fun playbackInfoFor(order: Int): PlaybackInfo =
        keyFor(order)?.let { saved[it]?.second } ?: initializer?.initPlaybackInfo(order) ?: PlaybackInfo()

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        val player = getChildViewHolder(child) as? ToroPlayer ?: return
        if (playerManager.add(player)) {
            player.initialize(this, playbackInfoFor(player.playerOrder))
            removeCallbacks(update)
            post(update)
        }
    }

    override fun onChildDetachedFromWindow(child: View) {
        super.onChildDetachedFromWindow(child)
        val player = getChildViewHolder(child) as? ToroPlayer ?: return
        if (playerManager.remove(player)) {
            savePlaybackInfo(player.playerOrder, player.currentPlaybackInfo)
            if (player.isPlaying) player.pause()
            player.release()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) dispatchUpdate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (scrollState == SCROLL_STATE_IDLE) {
            removeCallbacks(update)
            post(update)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(update)
        playerManager.players.forEach { player ->
            savePlaybackInfo(player.playerOrder, player.currentPlaybackInfo)
            if (player.isPlaying) player.pause()
        }
        super.onDetachedFromWindow()
    }

    /** Plays the selected players and pauses the rest. */
    private fun dispatchUpdate() {
        val players = playerManager.players.sortedWith(Common.ORDER_COMPARATOR)
        val selected = playerSelector.select(this, players.filter { it.wantsToPlay() }).toSet()
        players.filter { it !in selected && it.isPlaying }.forEach { player ->
            savePlaybackInfo(player.playerOrder, player.currentPlaybackInfo)
            player.pause()
        }
        selected.filter { !it.isPlaying }.forEach { it.play() }
    }
}
