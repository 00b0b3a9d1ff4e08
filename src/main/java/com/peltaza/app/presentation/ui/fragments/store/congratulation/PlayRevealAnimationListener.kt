/*
 * Drives the fragment's circular reveal: it makes the root visible when the reveal starts and,
 * once the reveal ends, hooks PlayRecycleViewItemsAnimationListener to the grid's next pre-draw.
 */
package com.peltaza.app.presentation.ui.fragments.store.congratulation

import android.animation.Animator

import com.peltaza.app.ui.visible
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class PlayRevealAnimationListener(
    private val fragment: PremiumStoreSuccessStateFragment
) : AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.rvFeatures.viewTreeObserver.addOnPreDrawListener(
            PlayRecycleViewItemsAnimationListener(
                fragment
            )
        )
    }

    override fun onAnimationStart(animation: Animator) {
        fragment.view?.visible()
    }
}
