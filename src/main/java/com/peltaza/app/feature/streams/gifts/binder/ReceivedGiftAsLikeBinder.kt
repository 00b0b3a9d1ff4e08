/*
 * Drives the card for one received stream gift: it looks up its views once, hides the like button
 * and match icon for viewers, then updates status text, combo label, cost and button visibility as
 * the gift changes. updateStatus is the main entry: SENDING fades the status in, ERROR hides and
 * clears the card, and any other status writes the sender/recipient text and then calls
 * changeBtnsVisibilityForStreamer. The caller must set streamerName and currentUser before
 * updateStatus for the names to come out right.
 */
package com.peltaza.app.feature.streams.gifts.binder

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.dynamicanimation.animation.DynamicAnimation

import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.gifts.entity.StreamReceivedGift
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.ui.animations.YAppearanceHelper
import com.peltaza.app.ui.spring
import com.peltaza.motion.ComplexPropertyAnimator
import com.peltaza.motion.cancelMotion

import timber.log.Timber

class ReceivedGiftAsLikeBinder(
    val rootView: View,
    val userIsStreamer: Boolean,
) {

    val giftInfoContainer: ViewGroup = rootView.findViewById(R.id.giftReceivedInfoContainer)
    val giftLottie: LottieAnimationView = rootView.findViewById(R.id.giftReceivedImg)
    val userAvatar: ImageView = rootView.findViewById(R.id.giftReceivedUserImg)
    val likeBtn: View = rootView.findViewById(R.id.giftReceivedLikeAction)
    val sendingStatus: TextView = rootView.findViewById(R.id.giftReceivedStatus)
    val giftCombo1: TextView = rootView.findViewById(R.id.giftReceivedCombo1)
    val giftCombo2: TextView = rootView.findViewById(R.id.giftReceivedCombo2)
    val matchedIndicator: View = rootView.findViewById(R.id.giftReceivedMatchIcon)
    val receivedGiftCost: TextView = rootView.findViewById(R.id.receivedGiftCost)

    /**
     * Points at the label showCombo just hid; the next call shows this one and hides the other, so
     * the two labels alternate, starting with giftCombo1 shown on the first combo.
     */
    var giftComboCurrent = giftCombo1

    val animator = YAppearanceHelper(rootView.findViewById<View>(R.id.giftReceivedInfoContainer), true)

    // lower-cased when placed after the sender's name, capitalized when it starts the sentence
    val youStr = rootView.context.getString(R.string.stories_you)
        .let { if (userIsStreamer) it.lowercase() else it.capitalize() }

    var mediaPlayer: MediaPlayer? = null

    /**
     * Recipient name in the viewer's status text; empty until the caller sets it.
     */
    var streamerName: String = ""

    /**
     * Compared by id with the gift sender so a viewer sees youStr instead of their own name.
     */
    var currentUser: SimpleUser? = null

    /**
     * Viewers keep these gone for good, since changeBtnsVisibilityForStreamer only changes them
     * for the streamer.
     */
    init {
        if (!userIsStreamer) {
            likeBtn.visibility = View.GONE
            matchedIndicator.visibility = View.GONE
        }
    }

    /**
     * Does nothing for viewers; for the streamer, a gift that is not a StreamReceivedGift counts
     * as having no like action and not matched.
     */
    fun changeBtnsVisibilityForStreamer(gift: ReceivedGift) {
        val streamGift = gift as? StreamReceivedGift
        val sender = gift.sender
        if (userIsStreamer) {
            if (streamGift?.showLikeAction == true) likeBtn.visibility = View.VISIBLE
            else likeBtn.visibility = View.GONE

            if (streamGift?.matched == true) {
                // Overwrites the status text that updateStatus wrote just before this call.
                sendingStatus.text =
                    sendingStatus.context.getString(
                        R.string.stream_status_user_sent_gift,
                        sender.user.name
                    )
                matchedIndicator.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                matchedIndicator.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * keepGifResource leaves the gift animation drawable in place while avatar, combo labels,
     * status and the like tooltip are cleared.
     */
    fun clearData(keepGifResource: Boolean) {
        if (keepGifResource.not()) {
            giftLottie.setImageDrawable(null)
        }
        userAvatar.setImageDrawable(null)
        giftCombo1.text = null
        giftCombo2.text = null
        sendingStatus.text = null
        // View.tooltipText exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            likeBtn.tooltipText = null
        }
    }

    fun hideGift(animation: Boolean) {

        Timber.d("hideGift() called with: animation = $animation")

        // The Lottie animation is stopped before the container hides and its drawable is dropped.
        giftLottie.cancelAnimation()

        animator.hide(animation)
        clearData(keepGifResource = false)
    }

    //region Combo

    @SuppressLint("SetTextI18n")
    fun showCombo(counter: Int) {
        Timber.d("showCombo() called with: counter = $counter")

        // A single gift shows no combo label; for example counter 3 shows "x3".
        if (counter <= 1) return

        // Cancelling an earlier hide runs its doOnCancel, which sets that label GONE, so a fast
        // repeat starts both animations from a known state.
        giftCombo1.cancelMotion()
        giftCombo2.cancelMotion()

        val target: TextView
        if (giftComboCurrent == giftCombo1) {
            giftComboCurrent = giftCombo2
            target = giftCombo1
        } else {
            giftComboCurrent = giftCombo1
            target = giftCombo2
        }

        //region hide current
        val current = giftComboCurrent
        // Shrinks and fades the outgoing label over 300 ms and sets it GONE whether the animation
        // ends or is cancelled.
        ComplexPropertyAnimator(current).apply {
            saveToTag(true)
            withDuration(300)
            scaleX(0f)
            scaleY(0f)
            alpha(0f)
            doOnEnd { current.visibility = View.GONE }
            doOnCancel { current.visibility = View.GONE }
            start()
        }
        //endregion

        //region animate
        target.scaleX = 2f
        target.scaleY = 2f
        target.alpha = 0f
        target.visibility = View.VISIBLE
        target.text = "x$counter"

        ComplexPropertyAnimator(target).apply {
            saveToTag(true)
            alpha(1f)
            withDuration(300)
            scaleX(1f)
            scaleY(1f)
            start()
        }
        //endregion

    }
    //endregion

    fun showGiftCost(gift: ReceivedGift, counter: Int) {
        // The streamer sees the total: price 50 with counter 4 shows "200"; a counter of 1 or less
        // shows the single price.
        if (userIsStreamer) {
            if (counter > 1) {
                receivedGiftCost.text = (gift.gift.price * counter).toString()
            } else {
                receivedGiftCost.text = gift.gift.price.toString()
            }

        } else {
            receivedGiftCost.visibility = View.GONE
        }
    }

    fun updateStatus(gift: ReceivedGift) {
        val status = gift.status
        Timber.d("updateStatus() called with: status = $status")
        when (status) {
            ReceivedGift.Status.SENDING -> {
                // Only the alpha changes here; the text keeps whatever it held.
                sendingStatus.spring(DynamicAnimation.ALPHA).animateToFinalPosition(1f)
            }
            ReceivedGift.Status.ERROR -> {
                hideGift(true)
            }
            else -> {
                val sender = gift.sender

                val me = currentUser

                // A viewer who sent the gift sees youStr as the sender and streamerName as
                // recipient; the streamer sees the sender's name with youStr as recipient.
                val nameFrom = if (!userIsStreamer && sender.id == me?.id) youStr else sender.user.name
                val sendingName = if (userIsStreamer) youStr else streamerName

                sendingStatus.text =
                    sendingStatus.context.getString(
                        R.string.stream_gifts_status_sent_sender,
                        nameFrom,
                        sendingName
                    )
                // Runs after the text is set so a matched gift's status text replaces it.
                changeBtnsVisibilityForStreamer(gift)
            }
        }
    }
}
