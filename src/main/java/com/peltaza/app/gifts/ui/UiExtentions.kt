/*
 * Provides view extensions for gift display. doOnComplete runs a block when a Lottie animation
 * ends or is cancelled, showCombo shows an xN label only for multipliers above 1, and showGift
 * loads a gift's Lottie animation from its URL, or loads the gift's icon through glide when the
 * animation string is empty.
 */
package com.peltaza.app.gifts.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.ui.glide

fun LottieAnimationView.doOnComplete(block: () -> Unit) {
    val listener = object : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            // The listener removes itself before running the block, so later runs of the same view
            // do not call the block again.
            removeAnimatorListener(this)
            block()
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            removeAnimatorListener(this)
            block()
        }
    }

    addAnimatorListener(listener)
}

fun TextView.showCombo(multiplier: Int) {
    if (multiplier > 1) {
        visibility = View.VISIBLE
        text = "x${multiplier}"
    } else {
        // A multiplier of 1 or less hides the label and frees its layout space; for example, 3
        // shows "x3".
        visibility = View.GONE
    }
}

fun LottieAnimationView.showGift(
    gift: StreamGift,
    playAnimation: Boolean = true, repeat: Int = LottieDrawable.INFINITE
) {
    if (gift.animation.isEmpty()) {
        glide(gift.icon)
    } else {
        val jsonGiftUrl = gift.animation
        val listener = LottieListener<Throwable>{
            AnalyticsLogger.log("Show lottie gift: $jsonGiftUrl")
            AnalyticsLogger.logException(it)
        }

        // Stops any previous view or Lottie animation before the new URL is loaded.
        animation?.cancel()
        cancelAnimation()
        clearAnimation()
        // Load failures go to analytics, and the URL is logged just before the exception.
        setFailureListener(listener)

        setAnimationFromUrl(jsonGiftUrl)
        setRepeatCount(repeat)
        setImageAssetsFolder("images")
        if (playAnimation) {
            playAnimation()
        }
    }
}
