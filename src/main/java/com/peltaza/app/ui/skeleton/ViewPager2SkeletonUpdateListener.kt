/*
 * Copies each animated value of the pulse animator onto the pager's alpha, producing the
 * skeleton's fading effect.
 */
package com.peltaza.app.ui.skeleton

import android.animation.ValueAnimator

internal class ViewPager2SkeletonUpdateListener(
    private val skeleton: ViewPager2Skeleton
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        skeleton.recycler.alpha = animator.animatedValue as Float
    }
}
