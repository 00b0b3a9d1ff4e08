/*
 * Shows a user card's media as a horizontal gallery that snaps to one page at a time, and makes
 * the whole card act as a single video player for the outer player container. The init block
 * inflates the gallery into a view stub. bindAdditional builds the page list from the user's
 * story, avatar and photos and hands it to the adapter. Every page change, whether from a tap
 * through goToNext or goToPrevious or from a finished swipe, ends in changeByPosition. The player
 * methods control the nested gallery players by switching the gallery's player selector between
 * NONE and DEFAULT.
 */
package com.peltaza.app.finder.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.video.ToroPlayerSafe
import com.peltaza.app.common.video.changeVolume
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.entity.MediaCard
import com.peltaza.app.ui.requestOptions
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.indicator.dashpageindicator.DashPageIndicator
import im.ene.toro.PlayerSelector
import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Common
import im.ene.toro.widget.Container
import java.util.Collections

open class UserPhotoGalleryViewHolder(
    view: View,
    val glide: RequestManager,
    listener: FinderAdapterEventListener
) :
    FinderUserCardVH(view, listener), ToroPlayerSafe {

    /**
     * Gallery page to resume a video on, set by initialize from saved playback info. The value -1
     * means none is pending, and play resets it after use.
     */
    var initVideoPosition: Int = -1

    override fun getPlayerView(): View = galleryView
    /**
     * Packs the gallery's latest saved player states into one ExtraPlaybackInfo so the outer
     * container can hand them back to initialize. resumeWindow becomes the order of the first
     * playing player once the players are sorted by order. It stays unset when nothing is playing.
     */
    override fun getCurrentPlaybackInfo(): PlaybackInfo {
        val info = ExtraPlaybackInfo(
            galleryView.latestPlaybackInfos
        )

        val indices = arrayListOf<ToroPlayer>().apply {
            for (player: ToroPlayer in galleryView.playerManager.players) {
                if (player.isPlaying) {
                    this.add(player)
                }
            }
        }
        Collections.sort(indices, Common.ORDER_COMPARATOR)
        if (indices.isNotEmpty()) {
            info.resumeWindow = indices[0].playerOrder
        }
        return info
    }

    /**
     * The outer container orders this card by its adapter position.
     */
    override fun getPlayerOrder(): Int = bindingAdapterPosition
    /**
     * Saves the state of each playing player before pausing it, then releases every nested player
     * in order. NONE afterwards keeps the gallery from picking a player again.
     */
    override fun release() {
        val indices = arrayListOf<ToroPlayer>().apply {
            for (player: ToroPlayer in galleryView.playerManager.players) {
                this.add(player)
            }
        }
        Collections.sort(indices, Common.ORDER_COMPARATOR)
        for (player: ToroPlayer in indices) {
            if (player.isPlaying) {
                galleryView.savePlaybackInfo(
                    player.playerOrder, player.currentPlaybackInfo
                )
                player.pause()
            }
            player.release()
        }
        galleryView.playerSelector = PlayerSelector.NONE
    }

    /**
     * True when at least one nested player is playing; the sort does not change that count.
     */
    override fun isPlaying(): Boolean {
        val indices = arrayListOf<ToroPlayer>().apply {
            for (player: ToroPlayer in galleryView.playerManager.players) {
                if (player.isPlaying) {
                    this.add(player)
                }
            }
        }
        Collections.sort(indices, Common.ORDER_COMPARATOR)?.let {
            return indices.size > 0
        }

        return false
    }


    override fun setVolume(volumeInfo: VolumeInfo) {
        galleryView.changeVolume(volumeInfo)
    }

    override fun wantsToPlay(): Boolean {
        // The card asks to play only when at least 85% of it is visible in its parent.
        return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85
    }

    /**
     * Copies each saved per-page state back into the gallery and remembers the page to resume. An
     * ExtraPlaybackInfo with no saved states returns early and leaves the selector as it was. Any
     * other kind of info only clears the pending page and stops selection.
     */
    override fun initialize(container: Container, playbackInfo: PlaybackInfo) {
        initVideoPosition = -1
        if (playbackInfo is ExtraPlaybackInfo) {
            val data = playbackInfo.actualInfo
            if (data != null) {
                for (i in 0 until data.size()){
                    val key = data.keyAt(i)
                    galleryView.savePlaybackInfo(
                        key,
                        data[key]
                    )
                }
                initVideoPosition = playbackInfo.resumeWindow
            } else {
                return
            }
        }
        galleryView.playerSelector = PlayerSelector.NONE
    }

    override fun play() {
        // A pending resume page that is not the page on screen blocks playback; for example,
        // resume page 0 while the user is on page 2.
        if(initVideoPosition != -1 && initVideoPosition != selectedPosition){
            return
        }
        if(initVideoPosition >= 0) galleryView.scrollToPosition(initVideoPosition)
        initVideoPosition = -1
        // Resetting to NONE first makes the DEFAULT assignment a change of selector, even when
        // DEFAULT was already set.
        galleryView.playerSelector = PlayerSelector.NONE
        galleryView.playerSelector = PlayerSelector.DEFAULT
    }

    override fun pause() {
        galleryView.playerSelector = PlayerSelector.NONE
    }

    override fun onItemSelected() = play()

    override fun onItemDeselected() = pause()

    /**
     * Subclasses can override this so that scrolls started by changeByPosition animate instead of
     * jumping.
     */
    open val smoothGalleryScroll get() = false

    val showPhotoView: View? = itemView.findViewById<View>(R.id.cardUserShowPhoto)
    val dashPageIndicator: DashPageIndicator? = itemView.findViewById(R.id.userCardPhotoGalleryDashIndicator)
    val adapter = MediaCardAdapter(glide, listener)


    val galleryView: Container
    /**
     * Index of the page on screen. Taps change it before the scroll starts, and the scroll
     * listener sets it once a swipe settles.
     */
    var selectedPosition = 0

    /**
     * The properties declared above are initialised before this block runs, so adapter and
     * dashPageIndicator already exist when the gallery is wired up.
     */
    init {
        // The snap helper stops each fling on a single page, so after settling the first visible
        // item is the page shown.
        val helper: SnapHelper = PagerSnapHelper()
        itemView.isHapticFeedbackEnabled = true
        val stubView: ViewStub = itemView.findViewById(R.id.cardUserMainContentStub)
        stubView.setLayoutResource(R.layout.card_photo_gallery)
        galleryView = (stubView.inflate().findViewById(R.id.userCardPhotoGallery) as Container).apply {
            val context = context
            val layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false).apply {
                    this.initialPrefetchItemCount = 3
                    this.isItemPrefetchEnabled = true
                }
            setLayoutManager(layoutManager)
            setAdapter(this@UserPhotoGalleryViewHolder.adapter)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        selectedPosition = layoutManager.findFirstVisibleItemPosition()
                        // false here, because the gallery has already scrolled to this page.
                        changeByPosition(selectedPosition, false)
                    }
                }
            })
            helper.attachToRecyclerView(this)
        }
        dashPageIndicator?.also { it.attachToRecyclerView(galleryView) }
    }

    override fun bindAdditional(user: UserCard, payloads: List<Any>?) {
        // A full bind returns to page 0 and clears the old list, so a recycled holder shows
        // nothing from its previous user. Payload binds keep the current page.
        if (payloads.isNullOrEmpty()) {
            selectedPosition = 0
            changeByPosition(selectedPosition, false)
            adapter.submitList(null)
            dashPageIndicator?.setCurrentPosition(selectedPosition)
        }


        var photos = user.photos.toMutableList()
        // The avatar goes first unless a photo with the same id is already in the list.
        user.avatar?.apply {
            if (photos.find { it?.id == this.id } == null) {
                photos.add(0, this)
            }
        }
        val limitViewer  = eventListener.getPhotoLimitationViewer()
        // Without a limitation viewer nothing is blurred, and the total passed to blurred cards
        // defaults to 3.
        val limit = limitViewer?.limit ?: Int.MAX_VALUE
        val totalPhotos = limitViewer?.let { it.totalUploadCount } ?: 3

        // Pages at or past the limit become blurred placeholders. For example, with a limit of 2
        // and four photos, pages 0 and 1 are images and pages 2 and 3 are blurred.
        var cards = photos.filterNotNull()
            .mapIndexed { index, it ->
                if (index >= limit) {
                    MediaCard.MediaImageBlurred(it, totalPhotos)
                } else {
                    // Preload the first photos at half screen size
                    if(index < 7)
                        // Only unblurred pages below index 7 are preloaded, from urlO or else
                        // urlB. A photo with neither URL is skipped.
                        itemView.context.let {  context ->
                        (it.urlO ?: it.urlB)?.let { url ->
                            glide.load(url).apply(requestOptions(context))?.apply {
                                preload(context.screenWidthPx() / 2, context.screenHeightPx() / 2)
                            }
                        }
                    }
                    MediaCard.MediaImage(it)
                }
        }.toMutableList()

        user.story?.let {

            // A story with no preview of its own uses the avatar's urlO.
            val story = if(it.previewUrl == null){
                it.copy(previewUrl = user.avatar?.urlO)
            }
            else it
            val media = MediaCard.MediaVideo(story)
            // The story always takes page 0, which moves every photo back by one page.
            cards.add(0, media)
        }


        // The photo index passed on leaves out the story page, so with a story, page 2 is reported
        // as 1. The image view is passed only when the current page is bound as a PhotoViewHolder;
        // otherwise null goes instead.
        showPhotoView?.onSingleClick {

            (galleryView.findViewHolderForAdapterPosition(selectedPosition) as? MediaCardAdapter.PhotoViewHolder)?.let {
                (eventListener as FinderAdapterEventListener).onShowPhoto(cards, if(user.story == null) selectedPosition else selectedPosition - 1, it.cardUserSingleImage)
            } ?: run {
                (eventListener as FinderAdapterEventListener).onShowPhoto(cards, if(user.story == null) selectedPosition else selectedPosition - 1, null)
            }
        }

        // A full bind, or a bind that finds no cache manager, sets one from this card's videos.
        // Payload binds keep the current video list.
        if(galleryView.cacheManager == null || payloads.isNullOrEmpty()) {
            galleryView.cacheManager = StateManager(cards.filterIsInstance<MediaCard.MediaVideo>())
        }


        adapter.submitList(cards)
        // If the lookup of page 0 fails, runCatching gives null and the show-photo button keeps
        // its current visibility.
        runCatching { adapter.getItem(0) }
            .getOrNull()?.let {
                changeShowPhotosVisiblity(item = it) }
    }

    fun cannotChangePage(position: Int) {
        // An empty or single-page gallery gives no feedback.
        if(adapter.itemCount <= 1) return
        // The card tilts one way on the first page and the other way elsewhere. REVERSE with one
        // repeat swings it to 3 degrees and back, taking 80 ms each way.
        val rotate = if(position == 0) -1 else 1
        itemView.rotationY = 0f
        val animator =
            ObjectAnimator.ofFloat(
                itemView, View.ROTATION_Y,
                * floatArrayOf(itemView.rotationY, rotate * 3f)
            )

        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = 1
        animator.duration = 80
        animator.start()
        itemView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, 2)
    }

    fun changeByPosition(position: Int, scroll: Boolean) {
        // Callers pass false when the gallery already shows the page and only the follow-up work
        // is needed.
        if(scroll)
        {
            kotlin.runCatching {
                if (smoothGalleryScroll)
                    galleryView.smoothScrollToPosition(position) else galleryView.scrollToPosition(
                    position
                )
            }.onFailure {
                AnalyticsLogger.logException(it)
            }
        }
        // The listener gets the card's position in the outer list and the page index inside the
        // gallery.
        eventListener.onPhotoSelected(position = bindingAdapterPosition, photoPosition = position)
        val card = runCatching { adapter.getItem(position)}.getOrNull()
        card?.let {
            if(it is MediaCard.MediaImageBlurred) {
                eventListener.onCompletionPhotosShown(it)
            }
            // A video on page 0 is started through the DEFAULT selector only when no nested player
            // is already playing.
            if (position == 0 && !isPlaying() && it is MediaCard.MediaVideo) {
                galleryView.playerSelector = PlayerSelector.DEFAULT
            }
        }
        changeShowPhotosVisiblity(card)
    }

    /**
     * Only plain images show the button. Blurred pages, videos and null hide it with INVISIBLE, so
     * it keeps its layout space.
     */
    fun changeShowPhotosVisiblity(item: MediaCard?) {
        if (item is MediaCard.MediaImage) {
            showPhotoView?.visibility = View.VISIBLE
        } else {
            showPhotoView?.visibility = View.INVISIBLE
        }
    }

    @SuppressLint("RtlHardcoded")
    /**
     * A tap on the right side of the photo shows the next photo, on the left side the previous.
     */
    fun onClickUserCardAction(next: Boolean) {
        if (next) goToNext() else goToPrevious()
    }

    fun goToPrevious() {
        // Taps during a scroll are ignored, so selectedPosition cannot run ahead of the scroll in
        // progress.
        if (galleryView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        // The local copy keeps the value from before the decrement, which cannotChangePage uses to
        // pick the tilt direction.
        val selectedPosition = selectedPosition
        if (selectedPosition != 0) {
            this.selectedPosition += -1
            changeByPosition(this.selectedPosition, true)
        } else {
            cannotChangePage(selectedPosition)
        }
    }

    @SuppressLint("RtlHardcoded")
    fun goToNext() {
        if (galleryView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        // maxCount is -1 for an empty gallery. That case reaches cannotChangePage, which returns
        // without any effect.
        val maxCount = adapter.itemCount - 1
        if (maxCount != -1 && selectedPosition < maxCount) {
            selectedPosition += 1
            changeByPosition(selectedPosition, true)
        } else {
            cannotChangePage(selectedPosition)
        }
    }

}
