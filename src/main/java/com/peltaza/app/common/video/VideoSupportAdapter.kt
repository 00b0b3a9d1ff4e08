/*
 * Adds video playback to a RecyclerView list adapter using Toro players, in one of two modes
 * chosen in onAttachedToRecyclerView. If the RecyclerView is a Toro Container, the container
 * drives playback and this class only seeds each new player's volume. Otherwise the adapter builds
 * its own Container: it initializes and autoplays holders as they attach, pauses them on detach,
 * releases them on recycle, and toggles visible players on scroll state changes. The
 * maintainsByToro flag set there gates every other hook, and player failures are logged, never
 * rethrown.
 */
package com.peltaza.app.common.video

import android.graphics.Point
import android.graphics.Rect
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.common.AnalyticsLogger
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Container
import timber.log.Timber

abstract class VideoSupportAdapter<VH : RecyclerView.ViewHolder, T>(
        diff: DiffUtil.ItemCallback<T>,
        private val autoPlay: Boolean,
        soundOn: Boolean
) :
        ListAdapter<T, VH>(diff) {

    /**
     * Last holder started by autoplay in onViewAttachedToWindow; it is paused before the next
     * attached holder starts.
     */
    var currentPlayingPLayer: ToroPlayer? = null

    private lateinit var fakeContainer: Container//This and below var are used by scroll listenr to play video
    private var maintainsByToro: Boolean =  false

    /**
     * Derived from soundOn: true gives unmuted at volume 1.0, false gives muted at 0.
     */
    var currentVolumeInfo = VolumeInfo(!soundOn, if (soundOn) 1.0f else 0f)


    @CallSuper
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        maintainsByToro = recyclerView is Container
        Timber.d("onAttachedToRecyclerView() called with: recyclerView = $recyclerView")
        (recyclerView as? Container)?.setPlayerInitializer { PlaybackInfo().apply { volumeInfo = currentVolumeInfo } }
        if (!maintainsByToro) {

            // Only built in this branch; the other hooks that use it return early when
            // maintainsByToro is true.
            fakeContainer = Container(recyclerView.context, null)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager ?: return
                    (0..layoutManager.childCount).asSequence()
                            .map { layoutManager.getChildAt(it) }
                            .filterNotNull()
                            .map { recyclerView.getChildViewHolder(it) }
                            .filterIsInstance<ToroPlayer>()
                            .filter {
                                dummyRect.setEmpty()
                                dummyPoint.set(0, 0)
                                // Keeps only holders still in the hierarchy whose player view has
                                // some area visible on screen.
                                it is RecyclerView.ViewHolder && it.itemView.parent != null && it.playerView.getGlobalVisibleRect(dummyRect, dummyPoint)
                            }
                            .forEach {
                                Timber.d("I am inside scroll")
                                // Toggles each visible player on every scroll state change: a
                                // stopped one is initialized and played, a playing one is paused.
                                if (it.isPlaying().not()) {
                                    kotlin.runCatching {
                                        it.initialize(fakeContainer, PlaybackInfo())
                                        it.play()
                                    }.onFailure {
                                        AnalyticsLogger.logException(it)
                                    }
                                } else {
                                    it.pause()
                                }
                            }
                }
            })
        }
    }

    /**
     * Scratch objects reused by the visibility check, so scrolling allocates nothing per child.
     */
    private val dummyRect = Rect()

    private val dummyPoint = Point()

    @CallSuper
    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        if (maintainsByToro)
            return
        kotlin.runCatching {
            if (holder is ToroPlayer) {
                // No saved position is passed; each attach initializes with a new PlaybackInfo.
                holder.initialize(fakeContainer, PlaybackInfo())
            }
        }.onFailure {
            AnalyticsLogger.logException(it)
        }
        if (autoPlay && holder is ToroPlayer) {
            pauseVideo(currentPlayingPLayer)
            kotlin.runCatching {
                // Skips a holder that is already playing, and only records it as current after
                // play() returns without throwing.
                if (!holder.isPlaying) {
                    holder.play()
                    currentPlayingPLayer = holder
                }
            }.onFailure {
                AnalyticsLogger.logException(it)
            }
        }
    }

    @CallSuper
    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        if (maintainsByToro)
            return
        if (holder is ToroPlayer) {
            // Pauses but keeps the player initialized; releasing waits until onViewRecycled.
            pauseVideo(holder)
        }
    }

    @CallSuper
    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        if (maintainsByToro)
            return
        if (holder is ToroPlayer) {
            kotlin.runCatching {
                // Every recycled holder is released, whether or not it is still playing.
                holder.release()
            }.onFailure {
                AnalyticsLogger.logException(it)
            }
        }
    }

    /**
     * Accepts null and then does nothing; any exception from pause is logged instead of thrown.
     */
    fun pauseVideo(currentPlayingPlayer: ToroPlayer?) {
        kotlin.runCatching {
            currentPlayingPlayer?.pause()
            Timber.d("Try to pause with $currentPlayingPlayer and valid is")
        }.onFailure {
            AnalyticsLogger.logException(it)
        }
    }

}
