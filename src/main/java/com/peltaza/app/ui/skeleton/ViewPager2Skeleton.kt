/*
 * Holds the shared state of a ViewPager2 skeleton: the pager, placeholder settings, the current
 * alpha listener and a pulsing animator, all read and reset by the runnable and listener.
 */
package com.peltaza.app.ui.skeleton

import android.animation.ValueAnimator
import androidx.viewpager2.widget.ViewPager2

class ViewPager2Skeleton(
    internal val recycler: ViewPager2,
    val orientation: Int
) {

    var skeletonResId: Int = 0
    var skeletonItemsCount: Int = 0

    internal var skeletonUpdateListener: ValueAnimator.AnimatorUpdateListener? = null

    // Pulses the alpha between 1.0 and 0.7 until the skeleton is hidden
    internal val skeletonAnimator by lazy {
        ValueAnimator.ofFloat(1.0f, 0.7f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 450L
        }
    }

    /**
     * Built on first access; set skeletonItemsCount and skeletonResId before then.
     */
    internal val skeletonAdapter by lazy {
        SkeletonRecyclerAdapter(skeletonItemsCount, skeletonResId)
    }
}
