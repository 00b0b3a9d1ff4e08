/*
 * Callback that starts the binder's gift Lottie animation only when it isn't already playing.
 */
package com.peltaza.app.feature.streams.gifts.binder

class ShowGiftOnEnd(private val binder: ReceivedGiftAsLikeBinder) : () -> Unit {

    override fun invoke() {
        if (binder.giftLottie.isAnimating.not()) {
            binder.giftLottie.playAnimation()
        }
    }
}
