/*
 * A full-screen popup inflated from gift_fullscreen_view. It plays a received gift's Lottie
 * animation in one view and shows a combo counter in a separate text view. showGift clears earlier
 * animator listeners, starts the animation, and attaches a listener that dismisses the popup when
 * the animation ends. setCombo updates the counter on its own, without touching the animation.
 */
package com.peltaza.app.gifts.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.ReceivedGift

class ReceivedLottieGiftPopup(context: Context) : PopupWindow(), GiftPopup {

    private val fullScreenLottie: LottieAnimationView
    private val threadGiftCombo: TextView

    init {
        // The layout is inflated with no parent, and the popup's own MATCH_PARENT width and height
        // set below size the window.
        val contentView: View = View.inflate(context, R.layout.gift_fullscreen_view, null)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        setContentView(contentView)
        fullScreenLottie = contentView.findViewById(R.id.fullScreenGiftImage)
        threadGiftCombo = contentView.findViewById(R.id.fullScreenGiftCombo)
    }

    override fun setCombo(count: Int) {
        // The counter text view is updated independently of showGift, so it can be called during
        // playback.
        threadGiftCombo.showCombo(count)
    }

    override fun showGift(gift: ReceivedGift) {
        fullScreenLottie.removeAllAnimatorListeners()
        // repeat = 0 makes the animation play once, so the end listener added next fires after a
        // single run.
        fullScreenLottie.showGift(gift.gift, playAnimation = true, repeat = 0)

        // Each call replaces the view's listeners with one that dismisses the popup when
        // an animation ends.
        fullScreenLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                dismiss()
            }
        })
    }

}
