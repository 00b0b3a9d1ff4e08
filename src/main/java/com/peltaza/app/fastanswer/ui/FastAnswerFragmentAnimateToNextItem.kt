package com.peltaza.app.fastanswer.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * Waits 500 ms, then animates a drag to the next page.
 */
internal suspend fun FastAnswerFragment.animateToNextItem() {
    delay(500L)
    Timber.i("currentItem = ${usersViewPager.currentItem}")

    // set animate to next item
    val nextPosition = usersViewPager.currentItem + 1
    val interpolator = AccelerateDecelerateInterpolator()
    // The difference is always 1, so the range is one page width. For example, a width of 1080
    // animates from 0 to 1080.
    val animator = ValueAnimator.ofInt(0, usersViewPager.width * (nextPosition - usersViewPager.currentItem))
    var previousValue = 0
    animator.addUpdateListener {
        var currentValue = it.animatedValue as Int
        // Only the change since the last frame is dragged. The total drag therefore equals the
        // animated value, whatever the interpolator does.
        val currentPositionOffsetPixels = currentValue - previousValue
        previousValue = currentValue
        // A negative drag moves toward the next page.
        usersViewPager.fakeDragBy(-currentPositionOffsetPixels.toFloat())
    }

    animator.interpolator = interpolator
    animator.addListener(object : AbstractImplAnimatorListener() {
        override fun onAnimationCancel(animation: Animator) {
            // Ending the drag snaps to the nearest page, so a cancelled animation leaves the pager
            // on a whole page (ViewPager2 refuses setCurrentItem while a fake drag runs).
            usersViewPager.endFakeDrag()
        }

        override fun onAnimationEnd(animation: Animator) {
            usersViewPager.endFakeDrag()
        }

        override fun onAnimationStart(animation: Animator) {
            // The fake drag has to begin before the first update calls fakeDragBy.
            usersViewPager.beginFakeDrag()
        }
    })
    animator.duration = 300L
    animator.start()
    Timber.i("nextItem = ${usersViewPager.currentItem}")
}
