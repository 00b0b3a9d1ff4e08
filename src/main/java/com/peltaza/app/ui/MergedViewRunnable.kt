/*
 * Runs one of two view actions chosen by a private id: a pulse that shrinks a view to 80% and back
 * before handing a completion lambda to its listener, or a follow action from the stream viewer.
 * The value field is the pulse duration in milliseconds or the followed user's id, and target
 * holds the lambda or the fragment, depending on which constructor built it.
 */
package com.peltaza.app.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment

/**
 * Runnable shared by the pulse animation and the stream follow button; [classId] selects the action.
 */
class MergedViewRunnable private constructor(
    val classId: Int,
    val view: View,
    val value: Long,
    val target: Any
) : Runnable {

    constructor(view: View, duration: Long, onAnimationEnd: () -> Unit) : this(0, view, duration, onAnimationEnd)

    constructor(streamViewerFragment: StreamViewerFragment, userId: Long, view: View) : this(1, view, userId, streamViewerFragment)

    override fun run() {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onAnimationEnd = target as () -> Unit
                val animatorSet = AnimatorSet()
                // A single-value animator runs from the current pivot to the view centre; integer
                // division truncates, so a measured width of 101 gives 50, and an unmeasured view
                // gives 0.
                val pivotXAnimator = ObjectAnimator.ofFloat(view, "pivotX", (view.measuredWidth / 2).toFloat())
                val pivotYAnimator = ObjectAnimator.ofFloat(view, "pivotY", (view.measuredHeight / 2).toFloat())
                val scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.8f, 1.0f)
                val scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.8f, 1.0f)
                scaleXAnimator.repeatCount = 0
                scaleYAnimator.repeatCount = 0
                // The set's duration applies value milliseconds to all four child animators.
                animatorSet.duration = value
                animatorSet.interpolator = LinearOutSlowInInterpolator()
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator, pivotXAnimator, pivotYAnimator)
                animatorSet.addListener(PulsAnimationListener(onAnimationEnd))
                animatorSet.start()
            }
            else -> {
                val fragment = target as StreamViewerFragment
                fragment.viewModel.trackingHelper.trackClickFollow(true, value, fragment.pageView)
                fragment.viewModel.followUser(value, true)
                // Scale and alpha are forced back to 1 so a partly shrunk or faded state does not
                // remain on the view.
                view.gone()
                view.scaleX = 1.0f
                view.scaleY = 1.0f
                view.alpha = 1.0f
            }
        }
    }
}
