/*
 * Plays incoming versus gifts in two independent slots, one for the owner and one for the
 * opponent, each with its own view holder and buffered shared flow. Callers push gifts through the
 * two receive methods, and a collector started in init for each queue shows them one at a time.
 * Between different gifts the collector waits, and repeats of the same gift are counted as a
 * combo. Each shown gift is hidden either after a fixed timer or when its full-screen animation
 * ends, and the combo state lives in each collector's own local variables.
 */
package com.peltaza.app.feature.streams.versus

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.ui.doOnComplete
import com.peltaza.app.gifts.ui.showGift
import com.peltaza.app.ui.scaleIn
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

class VersusGiftsHelper(
    internal val fragment: Fragment,
    private val onGiftHide: (gift: ReceivedGift) -> Unit,
) {

    /**
     * requireView throws unless the fragment's view exists, so this helper must be created after
     * the view is created, since both view holders look up their views by id here.
     */
    private val rootView = fragment.requireView()

    internal val myViewHolder = VersusGiftsViewHolder(
        rootView.findViewById(R.id.versusGiftForMe),
        rootView.findViewById(R.id.versusGiftForMeCombo),
        rootView.findViewById(R.id.versusGiftForMeFull),
    )
    internal val opponentViewHolder = VersusGiftsViewHolder(
        rootView.findViewById(R.id.versusGiftForOpponent),
        rootView.findViewById(R.id.versusGiftForOpponentCombo),
        rootView.findViewById(R.id.versusGiftForOpponentFull),
    )

    /**
     * There is no replay, so a gift emitted while no collector is active is dropped. Up to 10
     * gifts wait while the collector is busy, and after that emit suspends.
     */
    private val opponentGiftQueue = MutableSharedFlow<ReceivedGift>(extraBufferCapacity = 10)
    private val meGiftQueue = MutableSharedFlow<ReceivedGift>(extraBufferCapacity = 10)

    init {
        collectQueue(meGiftQueue, myViewHolder)
        collectQueue(opponentGiftQueue, opponentViewHolder)
    }

    fun collectQueue(
        flow: Flow<ReceivedGift>,
        viewHolder: VersusGiftsViewHolder,
    ) {
        // Runs in the view lifecycle scope, so collection stops when the fragment's view is
        // destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            Timber.d("Init opponent versus gifts queue")

            // This is the parent of the hide coroutines only, so cancelChildren can drop a pending
            // hide without cancelling the collector itself.
            val job = SupervisorJob()
            var lastGift: ReceivedGift? = null
            var comboCounter = 0
            // Starts as an unfinished placeholder job. It is joined only when lastGift is full
            // screen, and by then a real hide job has been stored here.
            var showGiftJob: Job = Job()

            flow
                .onEach { newGift ->
                    Timber.w("collectQueue() called")

                    // Gifts are compared by id only, and a null lastGift means the first gift is
                    // always treated as different.
                    val isSameGift = lastGift?.id == newGift.id

                    if (!isSameGift) {
                        if (lastGift?.gift?.fullScreen == true) {
                            // if gift is full screen, we should wait for its end
                            showGiftJob.join()
                        } else {
                            // wait a bit before showing a different gift
                            delay(1000)
                        }
                    }

                    // Cancels the previous gift's pending hide so it cannot clear the views of the
                    // gift about to show. For a repeated gift, this keeps the slot visible.
                    job.cancelChildren()

                    var gift = newGift

                    // Example: the same non-local gift arriving three times before its hide runs
                    // passes 1 and then 2 to clone. The first arrival resets the counter to 0, so
                    // only the third shows "x2".
                    if (newGift.localGift || !isSameGift) {
                        comboCounter = 0
                    } else {
                        gift = newGift.clone(comboCounter = ++comboCounter)
                    }

                    // The block's value is the launched hide job. Because that job's parent is
                    // job, coroutineScope does not wait for it and the collector moves on.
                    showGiftJob = coroutineScope {
                        val lottieUrl = gift.gift.animation
                        val showCounter = gift.comboCounter

                        Timber.d("showGift($lottieUrl)")

                        val comboCounterView = viewHolder.comboCounter
                        val showFullSize = gift.gift.fullScreen
                        val repeat = if (showFullSize) 0 else -1
                        val giftView =
                            if (showFullSize) viewHolder.fullScreenGift else viewHolder.lottieGift
                        val otherGiftView =
                            if (showFullSize) viewHolder.lottieGift else viewHolder.fullScreenGift

                        otherGiftView.visibility = View.INVISIBLE
                        giftView.visibility = View.VISIBLE

                        // A full-screen animation that is already playing is left running rather
                        // than restarted.
                        if (showFullSize && giftView.isAnimating) {
                            // full screen gifts should not be interrupted
                        } else {
                            giftView.showGift(gift.gift, repeat = repeat)

                            giftView.scaleIn()
                        }

                        Timber.i("showGift() called show counter $showCounter")
                        // A count of 0 or 1 hides the combo label.
                        if (showCounter > 1) {
                            comboCounterView.text = "x$showCounter"
                            comboCounterView.isVisible = true
                            comboCounterView.scaleIn()
                        } else {
                            comboCounterView.isVisible = false
                        }

                        if (showFullSize) {
                            launch(job) {
                                // Suspends until the animation's completion callback clears the
                                // slot, which is what the join before the next different gift
                                // waits for.
                                suspendCancellableCoroutine { continuation ->
                                    giftView.doOnComplete {
                                        viewHolder.clear()

                                        // resuming awaiting coroutine
                                        if (continuation.isActive) {
                                            continuation.resume(Unit)
                                        }
                                    }
                                }

                                Timber.d("onGiftReceived hide after show $lottieUrl")
                            }
                        } else {
                            launch(job) {
                                delay(3000)
                                viewHolder.clear()
                                Timber.d("onGiftReceived hide after show $lottieUrl")
                            }
                        }
                    }.apply {
                        // A null cause means the hide ran to the end, so the next same gift starts
                        // a fresh combo. When a following gift cancels the hide, the count carries
                        // over.
                        invokeOnCompletion {
                            // reset counter once the gift show finished normally
                            if (it == null) {
                                comboCounter = 0
                            }
                        }
                    }

                    lastGift = gift
                }
                .collect()
        }
    }

    fun onOwnerGiftReceived(receivedGift: ReceivedGift) {
        // Emits from the fragment's own lifecycle scope rather than the view's.
        fragment.lifecycleScope.launch {
            meGiftQueue.emit(receivedGift)
        }
    }

    fun onVersusOpponentGiftReceived(receivedGift: ReceivedGift) {
        fragment.lifecycleScope.launch {
            opponentGiftQueue.emit(receivedGift)
        }
    }
}
