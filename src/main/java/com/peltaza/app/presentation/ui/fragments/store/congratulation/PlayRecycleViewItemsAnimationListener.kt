/*
 * Runs a staggered entrance for every cell in the feature grid just before the grid next draws.
 * Each child fades from its current alpha to 1 and slides up from 48dp (100px when there is no
 * context) with an overshoot, over 250 ms.
 */
package com.peltaza.app.presentation.ui.fragments.store.congratulation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator

import org.jetbrains.anko.dip

class PlayRecycleViewItemsAnimationListener(
    private val fragment: PremiumStoreSuccessStateFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removed first so the stagger runs only once; returning true lets this frame draw.
        fragment.rvFeatures.viewTreeObserver.removeOnPreDrawListener(this)
        // Start delay for the next cell: 0, 150, 300 ms and so on, so the fourth cell starts at
        // 450 ms.
        var duration = 0L
        for (i in 0..(fragment.rvFeatures.childCount - 1)) {
            val v = fragment.rvFeatures.getChildAt(i)

            val animFadeIn = ObjectAnimator.ofFloat(v, View.ALPHA, v.alpha, 1f)
            val animMoveUp = ObjectAnimator.ofFloat(
                v,
                View.TRANSLATION_Y,
                fragment.context?.dip(48)?.toFloat() ?: 100f,
                0f
            ).apply {
                interpolator = OvershootInterpolator(3f)
            }

            AnimatorSet().apply {
                playTogether(
                    animFadeIn,
                    animMoveUp
                )
                this.duration = 250L
                startDelay = duration
            }.start()

            duration += 150L
        }
        return true
    }
}
