/*
 * Routes incoming gifts and match events for a live stream fragment to one of two display helpers.
 * CommonReceivedGiftHelper handles the normal stack of gift and match banners, and a lazily
 * created VersusGiftsHelper handles gifts while a versus battle is active. The current user is
 * pushed into the common helper and its binders from a flow collected in the fragment's lifecycle
 * scope. The streamer is set separately through setCurrentStreamer. Gifts that arrive while the
 * activity is in picture-in-picture are dropped.
 */
package com.peltaza.app.feature.streams.gifts.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.utils.inInPiPMode
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.feature.streams.versus.VersusGiftsHelper
import com.peltaza.app.gifts.entity.ReceivedGift
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ReceivedGiftsHelper(
    private val fragment: Fragment
) {

    private val giftsViewModel by fragment.streamGiftsViewModel()
    private val liveStreamViewModel: LiveStreamViewModel by fragment.sharedViewModel()

    /**
     * userIsStreamer is true for every fragment except StreamViewerFragment. When a banner for a
     * gift sent from this device is hidden, the running combo in the gifts view model is
     * cancelled.
     */
    internal val commonReceivedGiftHelper: CommonReceivedGiftHelper =
        CommonReceivedGiftHelper(
            fragment = fragment,
            userIsStreamer = fragment !is StreamViewerFragment,
            onGiftHide = { receivedGift ->
                if (receivedGift.localGift) {
                    giftsViewModel.comboCanceled()
                }
            }
        )

    /**
     * Stays null until the first versus gift that passes the status and streamId checks, then is
     * reused for the rest of this helper's life.
     */
    private var versusGiftsHelper: VersusGiftsHelper? = null

    init {
        // collectLatest drops the handling of an older user once a newer one is emitted. The
        // binders are nullable, so only the binders that exist at emission time receive the user.
        fragment.lifecycleScope.launchWhenCreated {
            liveStreamViewModel.dataHolder.currentUserFlow.collectLatest { user ->
                commonReceivedGiftHelper.currentUser = user
                commonReceivedGiftHelper.matchBinder?.currentUser = user
                commonReceivedGiftHelper.giftBinder?.currentUser = user
            }
        }
    }

    /**
     * Clears only the versus view holders. The common stack is left as is, and this does nothing
     * before any versus gift has created the helper.
     */
    fun clearAll() {
        versusGiftsHelper?.let {
            it.myViewHolder.clear()
            it.opponentViewHolder.clear()
        }
    }

    fun getCurrentGift(): ReceivedGift? {
        return commonReceivedGiftHelper.getCurrentGift()
    }

    fun onGiftReceived(receivedGift: ReceivedGift) {
        (fragment.activity)?.run {
            // Returning here means the gift is neither queued nor shown later, even after the
            // activity leaves picture-in-picture.
            if (inInPiPMode(this)) {
                Timber.i("onGiftReceived() But Activity inn Picturre In Picture Mode")
                return
            }
        }

        if (liveStreamViewModel.versusInteractor.isVersusActive) {
            handleGiftForVersus(receivedGift)
        } else {
            Timber.d("onGiftReceived() called with: receivedGift.id = ${receivedGift.id} and current gift.id stack is ${commonReceivedGiftHelper.currentStackElement?.id}")
            receivedGift.let {
                // Gifts sent from this device jump the queue. Gifts from other users go straight
                // to checkGiftStack at the end.
                if (it.localGift) {
                    val stackGiftHolder =
                        commonReceivedGiftHelper.createGiftHolder(it)
                    // While matchGonnaShow() is true, the gift is placed at the front of the stack
                    // instead of replacing what is on screen. It is skipped entirely when the
                    // current stack element's id equals the current user's id.
                    if (commonReceivedGiftHelper.matchGonnaShow()) {
                        Timber.d("checkStack() called, but we show match currently")
                        //we dont show gift if gift from currentUser and we show match
                        if (it.localGift) {
                            if (commonReceivedGiftHelper.currentStackElement?.id == commonReceivedGiftHelper.currentUser?.id) {
                                Timber.d("checkStack() called, but we show match currently")
                                return
                            }
                        }
                        commonReceivedGiftHelper.newGiftsStack.add(0, stackGiftHolder)
                        commonReceivedGiftHelper.checkGiftStack(receivedGift, true)
                    } else {
                        // A different element is on screen, so its pending hide job is cancelled
                        // and the new holder takes index 0. It overwrites any holder already
                        // queued there. The current element is then hidden with animation, with
                        // afterMatch false.
                        if (commonReceivedGiftHelper.currentStackElement?.id != receivedGift.id) {
                            Timber.i("Current stack NOT the same as currentGift")
                            commonReceivedGiftHelper.hideGiftJob.cancel()
                            if (commonReceivedGiftHelper.newGiftsStack.isNotEmpty()) {
                                commonReceivedGiftHelper.newGiftsStack[0] = stackGiftHolder
                            } else {
                                commonReceivedGiftHelper.newGiftsStack.add(0, stackGiftHolder)
                            }
                            commonReceivedGiftHelper.hideElement(
                                anim = true,
                                element = commonReceivedGiftHelper.currentStackElement,
                                afterMatch = false,
                            )
                        } else {
                            // The same gift id is already shown, for example another tap in a
                            // combo. The stack is checked without priority and a fresh holder is
                            // shown in place.
                            commonReceivedGiftHelper.checkGiftStack(receivedGift, false)
                            commonReceivedGiftHelper.showElement(
                                commonReceivedGiftHelper.createGiftHolder(
                                    it,
                                )
                            )
                        }
                    }
                } else {
                    commonReceivedGiftHelper.checkGiftStack(receivedGift, true)
                }
            }
        }
    }

    /**
     * The match is always queued first. A visible gift banner is hidden with afterMatch true. If
     * nothing is showing, or a match is showing, the helper tries to show the next element
     * directly.
     */
    fun onMatchReceived(gifter: SimpleUser) {
        Timber.d("onMatchReceived() called with: gifter = ${gifter.id}")
        commonReceivedGiftHelper.newGiftsStack.add(0, CommonReceivedGiftHelper.StackHolder.MatchHolder(gifter))

        val element = commonReceivedGiftHelper.currentStackElement
        if (element is CommonReceivedGiftHelper.StackHolder.GiftHolder) {
            commonReceivedGiftHelper.hideElement(true, element, true)
        } else {
            commonReceivedGiftHelper.tryToShowNext()
        }
    }

    fun setCurrentStreamer(user: SimpleUser) {
        commonReceivedGiftHelper.streamer = user
        // A null streamer name is shown as an empty string.
        commonReceivedGiftHelper.giftBinder?.streamerName = user.name ?: ""
    }

    private fun handleGiftForVersus(receivedGift: ReceivedGift) {
        Timber.d("handleGiftForVersus() called with: receivedGift = $receivedGift")
        // Versus gifts are handled only once they leave the SENDING status, so a local gift is not
        // counted twice.
        if (receivedGift.status == ReceivedGift.Status.SENDING) {
            Timber.w("Ignore sending status for the versus gift.")
        } else {
            val giftStreamId = receivedGift.gift.streamId

            // -1 marks a gift without a stream. It is logged and dropped. This also keeps a
            // missing versus config, which defaults to -1, from matching.
            if (giftStreamId == -1L) {
                AnalyticsLogger.logException(Exception("Received gift streamId == -1"))
                return
            } else {
                if (versusGiftsHelper == null) {
                    versusGiftsHelper = VersusGiftsHelper(
                        fragment,
                        onGiftHide = { receivedGift ->
                            if (receivedGift.localGift) {
                                giftsViewModel.comboCanceled()
                            }
                        }
                    )
                }
                val myStreamId = liveStreamViewModel.streamId
                val versusOpponentStreamId =
                    liveStreamViewModel.versusInteractor.versusConfig?.streamId ?: -1L

                // Example: with myStreamId 10 and opponent stream 20, a gift with streamId 20 goes
                // to the opponent side. A null myStreamId sends every gift to the opponent check.
                if (myStreamId != null && giftStreamId == myStreamId) {
                    versusGiftsHelper?.let {
                        Timber.d("onGiftReceived ${receivedGift.gift.animation}")
                        // Each handler runs in a coroutine in the fragment's lifecycle scope, so
                        // onGiftReceived returns without waiting for it.
                        it.fragment.lifecycleScope.launch {
                            it.onOwnerGiftReceived(receivedGift)
                        }
                    }
                } else if (giftStreamId == versusOpponentStreamId) {
                    versusGiftsHelper?.let {
                        Timber.d("onVersusOpponentGiftReceived ${receivedGift.gift.animation}")
                        it.fragment.lifecycleScope.launch {
                            it.onVersusOpponentGiftReceived(receivedGift)
                        }
                    }
                } else {
                    // The gift belongs to neither side of the battle, so it is only reported and
                    // never shown.
                    AnalyticsLogger.logException(
                        Exception(
                            "Undefined gif received streamId = $myStreamId, versusOpponentStreamId = $versusOpponentStreamId, gift streamId = ${giftStreamId}"
                        )
                    )
                }
            }
        }
    }
}
