/*
 * Queues received gifts and match announcements for the stream screen and shows them one at a
 * time. checkGiftStack adds incoming gifts or merges them into combos, then may call
 * tryToShowNext. tryToShowNext hands the head of newGiftsStack to showElement, which draws it and,
 * when the element's delay is positive, starts hideGiftJob to call hideElement later. hideElement
 * removes the entry, hides it, clears currentStackElement and calls tryToShowNext again, so the
 * queue drains itself. An entry stays in newGiftsStack for as long as it is shown, and the binders
 * exist only once the fragment has been resumed with a view.
 */
package com.peltaza.app.feature.streams.gifts.utils

import android.media.MediaPlayer
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.gifts.binder.MatchScreenBinder
import com.peltaza.app.feature.streams.gifts.binder.ReceivedGiftAsLikeBinder
import com.peltaza.app.feature.streams.gifts.binder.ShowGiftLikeTooltip
import com.peltaza.app.feature.streams.gifts.binder.ShowGiftOnEnd
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.ui.FullscreenGiftBinder
import com.peltaza.app.gifts.ui.showGift
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.visible
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * onGiftHide is called with the gift each time a lottie or fullscreen gift leaves the screen.
 */
class CommonReceivedGiftHelper(
    val fragment: Fragment,
    val userIsStreamer: Boolean,
    val onGiftHide: (gift: ReceivedGift) -> Unit
) {

    /**
     * Null until the fragment first resumes with a view, so before then the null-safe calls on it
     * do nothing.
     */
    var giftBinder: ReceivedGiftAsLikeBinder? = null
    var matchBinder: MatchScreenBinder? = null
    /**
     * The element now on screen, or null when nothing is shown; its id is compared to decide
     * between a combo update and a fresh show.
     */
    var currentStackElement: StackHolder? = null
    /**
     * A first-in, first-out queue: tryToShowNext reads the head without removing it, and entries
     * leave only through hideElement, handleGiftDisappearing or the fullscreen hide callback.
     */
    val newGiftsStack: MutableList<StackHolder> = mutableListOf()
    /**
     * Copied into the binders only once, when the init coroutine runs; showElement also reads it
     * directly to word the match title.
     */
    var currentUser: SimpleUser? = null
    var streamer: SimpleUser? = null
    var holder: View? = null
    var hideGiftJob: Job = Job()

    init {
        // Starts cancelled so that isActive is false and the hideGiftJob.isActive check in
        // showElement does not block the very first gift.
        hideGiftJob.cancel()
        // Runs once the fragment is resumed and gives up if the fragment has no view by then.
        fragment.lifecycleScope.launchWhenResumed {
            val v = fragment.view ?: return@launchWhenResumed
            holder = v.findViewById(R.id.giftReceivedHolder)
            giftBinder = ReceivedGiftAsLikeBinder(v, userIsStreamer)
            matchBinder = MatchScreenBinder(v)

            matchBinder?.currentUser = currentUser
            giftBinder?.currentUser = currentUser

            v.findViewById<View>(R.id.streamCommentsTop).also { comments ->
                IntArray(2).let {
                    comments.getLocationOnScreen(it)
                }
            }
        }
    }

    /**
     * id is used to find and remove entries, and delay is the time in milliseconds before an
     * automatic hide; a delay of zero or less means no timer.
     */
    sealed class StackHolder(val id: Long, val delay: Long) {

        sealed class GiftHolder(val gift: ReceivedGift, delay: Long) : StackHolder(gift.id, delay) {

            /**
             * The -1 delay means no timer, so the entry stays until the fullscreen binder's hide
             * callback removes it.
             */
            class FullscreenGiftHolder(gift: ReceivedGift) : GiftHolder(gift, -1)

            class LottieGiftHolder(gift: ReceivedGift) : GiftHolder(gift, 5500)
        }

        /**
         * The id is the gifter's user id.
         */
        data class MatchHolder(val gifter: SimpleUser) : StackHolder(gifter.id, 4000)

    }

    /**
     * Only the last gift entry with the same id is compared, so a long run of repeats keeps
     * merging into one entry.
     */
    fun checkGiftStack(newGift: ReceivedGift, withShow: Boolean) {
        // Showing is allowed only when nothing is on screen or the current gift has the same id;
        // for example, with gift 7 showing, a new gift 9 is only queued here.
        val withShowCheck = withShow && if (getCurrentGift() != null) {
            getCurrentGift()?.id == newGift.id
        } else {
            true
        }
        Timber.i("checkGiftStack() called with: newGift.id = ${newGift.id}, withShow = $withShowCheck")
        val giftInStackHolder = newGiftsStack
            .asSequence()
            .filterIsInstance(StackHolder.GiftHolder::class.java)
            .lastOrNull {
                it.id == newGift.id
            }

        val giftInStack = giftInStackHolder?.gift

        if (giftInStack != null) {
            // For example, a queued combo of 2 received at 1000 and a repeat received at 4000 give
            // an offset of 3000, so the entry becomes a combo of 3 at the same position.
            val offset = newGift.receivedAt - giftInStack.receivedAt
            Timber.i("checkStack() called with: offset = $offset")
            when {
                offset == 0L -> {
                    // Same id and same receivedAt is treated as a duplicate: nothing is queued and
                    // nothing is shown.
                    return
                }
                offset <= 5500L -> {
                    // The merge happens only for the first repeat or when the status matches;
                    // otherwise the repeat is dropped, not queued.
                    if (giftInStack.comboCounter == 0 || giftInStack.status == newGift.status) {
                        val index = newGiftsStack.indexOf(giftInStackHolder)
                        val updatedGift = newGift.clone(comboCounter = giftInStack.comboCounter + 1)
                        Timber.w("checkStack() SHOULD UPDATE COMBO ${updatedGift.id}")
                        // The entry is replaced in place, so a gift already on screen stays at the
                        // head and its combo is picked up by showElement's same-id branch.
                        newGiftsStack[index] = createGiftHolder(updatedGift)
                    } else {
                        Timber.w("checkStack() STATUSES ARE NOT EQUAL ALREADY ${giftInStack.id} AND NEW ${newGift.id}")
                    }
                }
                else -> {
                    Timber.w("checkStack() SHOW AS NEW 5500")
                    // Past 5500 ms the repeat starts a new entry behind the old one.
                    newGiftsStack.add(createGiftHolder(newGift))
                }
            }
        } else {
            Timber.i("checkStack() i will add to the queue")
            newGiftsStack.add(createGiftHolder(newGift))
        }

        if (withShowCheck) {
            when {
                // While any match entry is queued, new gifts wait and nothing is triggered from
                // here.
                matchGonnaShow() -> {
                    Timber.d("checkStack() called, but we show match currently")
                }
                else -> {
                    Timber.d("checkStack() newGiftsStack $newGiftsStack")
                    tryToShowNext()
                }
            }
        }
    }

    /**
     * The fullScreen flag picks the holder, and with it the auto-hide delay.
     */
    fun createGiftHolder(gift: ReceivedGift): StackHolder.GiftHolder {
        return when {
            gift.gift.fullScreen -> StackHolder.GiftHolder.FullscreenGiftHolder(gift)
            else -> StackHolder.GiftHolder.LottieGiftHolder(gift)
        }
    }

    fun getCurrentGift(): ReceivedGift? {
        return (currentStackElement as? StackHolder.GiftHolder)?.gift
    }

    fun matchGonnaShow(): Boolean = newGiftsStack.any {
        it is StackHolder.MatchHolder
    }

    /**
     * afterMatch together with the gift's localGift flag makes shouldDoMagic true; in that case
     * the entry is not removed here but later by handleGiftDisappearing.
     */
    fun hideElement(anim: Boolean, element: StackHolder?, afterMatch: Boolean) {
        Timber.d("hideElement() called with: anim = $anim, element.id = ${element?.id}, afterMatch = $afterMatch")
        val unhandledGift = (element as? StackHolder.GiftHolder)?.gift?.localGift ?: false
        val shouldDoMagic = afterMatch && unhandledGift

        if (!shouldDoMagic) {
            newGiftsStack.removeAll { it.id == element?.id }
        }

        // The hiding runs in a coroutine because handleGiftDisappearing may suspend before the
        // next element is shown.
        fragment.lifecycleScope.launch {
            Timber.d("hideElement() called with: anim = $anim, element.id = ${element?.id}")
            when (element) {
                is StackHolder.GiftHolder -> handleGiftDisappearing(shouldDoMagic, element.gift, anim)
                is StackHolder.MatchHolder -> {
                    matchBinder?.animator?.hide(anim)
                }
                null -> {
                }
            }
            // currentStackElement is kept only in the shouldDoMagic case, and only when it is a
            // different element from the one being hidden.
            if (!shouldDoMagic || currentStackElement?.id == element?.id) {
                currentStackElement = null
            }
            tryToShowNext()
        }
    }

    /**
     * Shows the head again even if it is already on screen; showElement then tells a combo update
     * from a new show by comparing ids.
     */
    fun tryToShowNext() {
        Timber.i("tryToShowNext() with newGiftsStack = ${newGiftsStack.size}")
        newGiftsStack.firstOrNull()?.let {
            showElement(it)
        }
    }

    fun showElement(stackHolder: StackHolder) {
        Timber.d("showElement() called with: stackHolder = $stackHolder")
        // handled is true when something was drawn or updated, and only then are
        // currentStackElement and the hide timer changed.
        val handled = when (stackHolder) {
            is StackHolder.GiftHolder.LottieGiftHolder -> {
                val gift = stackHolder.gift
                val oldGift = getCurrentGift()

                Timber.i("showGift() called with: ${gift.id}")
                when {
                    // A repeat of the gift on screen: only a changed combo counter counts as
                    // handled, which restarts the hide timer.
                    oldGift != null && gift.id == oldGift.id -> {
                        val comboCounter = gift.comboCounter
                        if (oldGift.comboCounter != comboCounter) {
                            giftBinder?.showCombo(comboCounter)
                            giftBinder?.showGiftCost(gift, comboCounter)
                            giftBinder?.updateStatus(gift)
                            true
                        } else {
                            giftBinder?.updateStatus(gift)
                            false
                        }
                    }
                    // Another element's hide timer is still running, so this gift stays queued
                    // until hideElement calls tryToShowNext.
                    hideGiftJob.isActive -> {
                        Timber.d("showGift() but hideGiftJob is Active")
                        false
                    }
                    else -> {
                        // A fresh gift shows the cost of one unit unless its challenge is
                        // completed.
                        if (!gift.isChallengeCompleted) {
                            giftBinder?.showGiftCost(gift, 1)
                        }

                        giftBinder?.apply {
                            if (userIsStreamer) {
                                receivedGiftCost.visible()
                            }

                            giftInfoContainer.setBackgroundResource(R.drawable.gift_received_bg)

                            Timber.d("showGift() called with: receivedGift = $gift")
                            // plays success gift sound
                            if (userIsStreamer) {
                                val ctx = rootView.context
                                runCatching {
                                    // A sound that is already playing is left alone; otherwise any
                                    // old player is released and a new one is built from the
                                    // asset, and failures are only logged.
                                    if (mediaPlayer?.isPlaying == true) {
                                        return@runCatching
                                    }
                                    mediaPlayer?.also {
                                        it.stop()
                                        it.release()
                                        mediaPlayer = null
                                        mediaPlayer = MediaPlayer()
                                    } ?: kotlin.run {
                                        mediaPlayer = MediaPlayer()
                                    }

                                    ctx.assets.openFd("suceess_minibell.mp3").also {
                                        mediaPlayer?.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                                        it.close()
                                    }

                                    mediaPlayer?.setVolume(0.6f, 0.6f)
                                    mediaPlayer?.isLooping = false
                                    mediaPlayer?.prepare()
                                    mediaPlayer?.start()
                                }.onFailure { throwable ->
                                    AnalyticsLogger.logException(throwable)
                                }
                            }

                            val sender = gift.sender
                            // clearData is told whether the gift has an animation.
                            clearData(gift.gift.animation.isNotEmpty())

                            val comboCounter = gift.comboCounter
                            // A combo badge appears only from a count of 2.
                            if (comboCounter > 1) {
                                showCombo(comboCounter)
                            }

                            updateStatus(gift)

                            userAvatar.glide(sender.image)
                            giftLottie.showGift(gift.gift, false)
                            var onEnd: () -> Unit = ShowGiftOnEnd(this)
                            changeBtnsVisibilityForStreamer(gift)

                            // On API 26 and above, when the giftTooltipLike preference is true
                            // (the default) and the like button is visible, the end of the
                            // animation shows the like tooltip instead of the default end action.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (StreamPrefs.sharedPreferences.getBoolean("giftTooltipLike", true) &&
                                    likeBtn.visibility == View.VISIBLE
                                ) {
                                    onEnd = ShowGiftLikeTooltip(this, sender)
                                }
                            }

                            animator.show(onEnd)
                        }
                        true
                    }
                }
            }
            is StackHolder.GiftHolder.FullscreenGiftHolder -> {
                // Handled only when the fragment has an activity; the callback removes the entry
                // and moves the queue on once the fullscreen gift closes.
                fragment.activity?.let { activity ->
                    FullscreenGiftBinder.showFullScreenGift(activity, stackHolder.gift, true, userIsStreamer) {
                        onGiftHide.invoke(stackHolder.gift)
                        newGiftsStack.removeAll { it.id == stackHolder.id }
                        currentStackElement = null
                        tryToShowNext()
                    }
                    true
                } == true
            }
            is StackHolder.MatchHolder -> {
                val gifter = stackHolder.gifter
                when {
                    // Skipped when the element on screen has the gifter's id.
                    currentStackElement?.id == gifter.id -> {
                        false
                    }
                    else -> {
                        Timber.d("showMatch() called with: gifter.id = ${gifter.id} and streamer.id = ${streamer?.id}")
                        // Handled only when both streamer and matchBinder are set; otherwise the
                        // match entry stays at the head.
                        streamer?.let { streamer ->
                            matchBinder?.apply {
                                glide.load(streamer.image).into(streamerImage)
                                glide.load(gifter.image).into(gifterImage)

                                // For example, when the viewer is the gifter the title reads "you"
                                // and the streamer's name; a third-party viewer sees the
                                // streamer's and the gifter's names.
                                val gifterStr = when (currentUser?.id) {
                                    streamer.id -> youStr
                                    gifter.id -> youStr
                                    else -> streamer.name
                                }

                                val otherStr = when (currentUser?.id) {
                                    streamer.id -> gifter.name
                                    gifter.id -> streamer.name
                                    else -> gifter.name
                                }

                                title.text = ctx.getString(R.string.common_usernames_liked_each_other, gifterStr, otherStr)
                                // The motion is reset to its start so that each match plays the
                                // full transition.
                                motion.progress = 0f

                                animator.show(null)
                                motion.transitionToEnd()
                            }
                        } != null
                    }
                }
            }
        }

        if (handled) {
            currentStackElement = stackHolder
            // Cancelling the previous timer keeps an earlier element's hide from firing while this
            // one is shown.
            hideGiftJob.cancel()

            when {
                stackHolder.delay <= 0 -> {
                    // do not hide by delay
                }
                else -> hideGiftJob = fragment.lifecycleScope.launch {
                    // With a lottie gift, hideElement runs about 5500 ms after the show; with a
                    // match, about 4000 ms.
                    delay(stackHolder.delay)

                    Timber.i("Will hide gifts, as timer is up.")
                    // The handler is registered on this same job after the delay, so it runs when
                    // the coroutine finishes; a cancel during the delay means it never runs.
                    hideGiftJob
                        .invokeOnCompletion {
                            hideElement(true, stackHolder, false)
                        }
                }
            }
        }
    }

    /**
     * Without shouldDoMagic the gift is hidden at once; with it, the gift stays on screen until at
     * least MAX_GIFT_TO_SHOW_ANIMATION_TIME has passed since it was received.
     */
    private suspend fun handleGiftDisappearing(shouldDoMagic: Boolean, gift: ReceivedGift, anim: Boolean) {
        Timber.i("handleGiftDisappearing() called with shouldDoMagic = $shouldDoMagic, gift.id = ${gift.id}, anim = $anim")
        when {
            shouldDoMagic.not() -> {
                giftBinder?.hideGift(anim)
                onGiftHide.invoke(gift)
            }
            else -> {
                // Time elapsed since the gift was received, taken from the device clock.
                val currentTimeGone = (System.currentTimeMillis() - gift.receivedAt)
                Timber.w("$currentTimeGone and ${MAX_GIFT_TO_SHOW_ANIMATION_TIME}")
                when {
                    currentTimeGone >= MAX_GIFT_TO_SHOW_ANIMATION_TIME -> {
                        newGiftsStack.removeAll { it.id == gift.id }
                        giftBinder?.hideGift(anim)
                        onGiftHide.invoke(gift)
                    }
                    else -> {
                        // For example, a gift received 600 ms ago waits another 900 ms.
                        val neededDelay = MAX_GIFT_TO_SHOW_ANIMATION_TIME - currentTimeGone
                        Timber.i("hideElement() called And will wait $neededDelay")
                        // Any pending hide timer is cancelled and awaited first, so it cannot hide
                        // another element during the wait.
                        hideGiftJob.cancelAndJoin()
                        delay(neededDelay)
                        newGiftsStack.removeAll { it.id == gift.id }
                        Timber.i("HIDE AFTER DELAY $newGiftsStack")
                        giftBinder?.hideGift(anim)
                        onGiftHide.invoke(gift)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * Minimum time in milliseconds that a shouldDoMagic gift stays on screen after it was
         * received.
         */
        private const val MAX_GIFT_TO_SHOW_ANIMATION_TIME = 1500L
    }
}
