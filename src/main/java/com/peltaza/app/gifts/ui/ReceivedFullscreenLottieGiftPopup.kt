/*
 * A popup window that fills the screen with one Lottie view built in code. It plays a received
 * gift's animation once and dismisses itself when the animation completes. Combo counts are
 * ignored.
 */
package com.peltaza.app.gifts.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.gifts.entity.ReceivedGift

class ReceivedFullscreenLottieGiftPopup(context: Context) : PopupWindow(), GiftPopup {

    private val fullScreenLottie = LottieAnimationView(context)

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        fullScreenLottie.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        // CENTER_INSIDE scales the animation down uniformly to fit both screen dimensions, but
        // never scales it up.
        fullScreenLottie.scaleType = ImageView.ScaleType.CENTER_INSIDE
        contentView = fullScreenLottie
    }

    override fun showGift(gift: ReceivedGift) {
        // Only the inner gift is passed on, and repeat = 0 plays the animation a single time.
        fullScreenLottie.showGift(gift.gift, playAnimation = true, repeat = 0)

        fullScreenLottie.doOnComplete {
            dismiss()
        }
    }

    override fun setCombo(count: Int) {
        // no-op
    }

}
