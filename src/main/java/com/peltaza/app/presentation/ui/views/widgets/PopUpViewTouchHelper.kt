/*
 * Turns touch on a single view into press feedback, damped dragging and swipe-to-dismiss. Every
 * event goes through onTouch to a GestureDetectorCompat: onDown records where the view and finger
 * started and shrinks the view slightly, onScroll drags it along one axis with a rubber-band
 * damping, and onFling either starts a close animation to the right, left or top, or sends the
 * view back. On ACTION_UP, onTouch restores the scale and returns the view to place unless a close
 * or return animation is already running. The gesture handlers share isPress, startX/startY and
 * momentX/momentY, which only onDown sets.
 */
package com.peltaza.app.presentation.ui.views.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.screenWidthPx
import kotlin.math.abs

class PopUpViewTouchHelper(
    context: Context,
    private val view: View
) : View.OnTouchListener {

    /**
     * Passed to closeListener when a close animation ends, then reset to true, so a false set from
     * outside applies to one close only.
     */
    var isManual = true
    /**
     * Called when the right, left or top close animator ends, since all three share
     * animatorCloaseListener.
     */
    var closeListener: (isManual: Boolean) -> Unit = {}
    /**
     * Receives true only for ACTION_UP; receives false for every other event and when any close
     * animation starts.
     */
    var touchObserver:  (isActionUp: Boolean) -> Unit = {}
    /**
     * Computed once, on first use, as twice view.bottom; for example, a bottom of 300 px gives
     * 600. It is the limit that a drag translation approaches.
     */
    private val minCardSwipeThreshold: Float by lazy {
        view.bottom.toFloat() * 2f
    }
    /**
     * Press animation from scale 1 to 0.98, built on the first onDown. If the finger has lifted
     * before it ends, it chains into the release animation from 0.98.
     */
    private val animator: AnimatorSet by lazy {
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.98f)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.98f)
        AnimatorSet().also {
            it.playTogether(scaleX, scaleY)
            it.addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isPress) {
                        playReleasedAnimation(0.98f)
                    }
                }
            })
        }
    }

    /**
     * Shared by every close animator. Android calls onAnimationEnd on cancel too, so each close
     * builder detaches this listener before cancelling to avoid a spurious close.
     */
    private val animatorCloaseListener = object : AbstractImplAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            closeListener.invoke(isManual)
            isManual = true
        }
        override fun onAnimationStart(animation: Animator) {
            touchObserver.invoke(false)
        }
    }

    private var releaseAnimator = AnimatorSet()
    private var reverseAnimator = ObjectAnimator()
    private var rightAnimator = ObjectAnimator()
    private var leftAnimator = ObjectAnimator()
    private var topAnimator = ObjectAnimator()

    /**
     * Set when the press animation starts and cleared by fling outcomes that do not dismiss the
     * view.
     */
    private var isPress = false

    /**
     * View positions captured at onDown; comparing them with the current x/y tells whether the
     * view has already been dragged on that axis.
     */
    private var startY = 0f
    private var startX = 0f
    /**
     * Finger position minus the existing translation, so rawY - momentY is the translation that
     * keeps the view under the finger.
     */
    private var momentY = 0f
    private var momentX = 0f

    /**
     * Single-value ofFloat starts from the current translationX and slides the view off to the
     * screen width.
     */
    private fun closeRightAnimator(): ObjectAnimator {
        if (rightAnimator.isRunning) {
            rightAnimator.removeListener(animatorCloaseListener)
            rightAnimator.cancel()
        }
        rightAnimator = ObjectAnimator.ofFloat(
            view,
            View.TRANSLATION_X,
            view.context.screenWidthPx().toFloat()
        )
        rightAnimator.addListener(animatorCloaseListener)
        return rightAnimator
    }

    private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            startY = view.y
            // Example: translationY 10 and rawY 500 give 490; a finger at 540 then yields a move
            // distance of 50.
            momentY = e.rawY - view.translationY

            startX = view.x
            momentX = e.rawX - view.translationX

            if (view.y == startY) {
                animator.start()
                isPress = true
            }
            return true
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            view.performClick()
            return super.onSingleTapUp(event)
        }

        override fun onScroll(
            touchContext: MotionEvent,
            touchView: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Deltas are measured from the down event, not from the previous scroll step.
            val deltaY = touchView.rawY - touchContext.rawY
            val deltaX = touchView.rawX - touchContext.rawX

            // Vertical drag only if vertical travel dominates and the view has not moved
            // horizontally, which locks the gesture to the first axis used.
            if (abs(deltaX) < abs(deltaY) && startX == view.x) {
                val moveDistance = touchView.rawY - momentY

                // The dimension takes the sign of the move so the ratio stays positive. With a
                // move of 600, a dimension of 600 and coefficient 0.5, the result is (1 - 1/1.5) *
                // 600 = 200.
                view.translationY = rubberBandEffect(
                    offset = moveDistance,
                    dimension = if (moveDistance < 0) -minCardSwipeThreshold else minCardSwipeThreshold
                )
                return true
            }

            // Horizontal drag is applied only while the view has no vertical offset; otherwise the
            // event is consumed without moving anything.
            if (startY == view.y) {
                val moveDistance = touchView.rawX - momentX

                view.translationX = rubberBandEffect(
                    offset = moveDistance,
                    dimension = if (moveDistance < 0) {
                        -minCardSwipeThreshold
                    } else {
                        minCardSwipeThreshold
                    }
                )
            } else {
                return true
            }
            return true
        }

        override fun onFling(
            touchContext: MotionEvent,
            touchView: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            try {
                val deltaY = touchView.rawY - touchContext.rawY
                val deltaX = touchView.rawX - touchContext.rawX
                if (abs(deltaX) > abs(deltaY) && startY == view.y) {
                    // A horizontal fling needs more than 200 px of travel to dismiss; shorter ones
                    // return the view and report not handled.
                    if (abs(deltaX) > 200) {
                        if (deltaX > 0) {
                            closeRightAnimator().start()
                            return true
                        }
                        if (leftAnimator.isRunning) {
                            leftAnimator.removeListener(animatorCloaseListener)
                            leftAnimator.cancel()
                        }
                        // Slides the view left by its own width from the current translation.
                        leftAnimator = ObjectAnimator.ofFloat(
                            view,
                            View.TRANSLATION_X,
                            -view.width.toFloat()
                        )
                        leftAnimator.addListener(animatorCloaseListener)
                        leftAnimator.start()
                        return true
                    } else {
                        isPress = false
                        playReverseAnimation()
                    }
                    return false
                }

                // Vertical flings over 30 px dismiss upward only; downward ones return the view.
                if (abs(deltaY) > 30) {
                    if (deltaY > 0) {
                        isPress = false
                        playReverseAnimation()
                        return false
                    }

                    closeTopAnimator().start()
                    return true
                } else {
                    isPress = false
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                playReverseAnimation()
            }
            return false
        }
    })

    // Damps the offset so that it approaches the dimension asymptotically
    private fun rubberBandEffect(
        offset: Float,
        dimension: Float,
        coefficient: Float = 0.5f
    ) = (
            (1.0 - (1.0 / ((offset * coefficient / dimension) + 1.0))) * dimension
                    ).toFloat()

    /**
     * Public so a close can be triggered without a fling; the caller must start the returned
     * animator.
     */
    fun closeTopAnimator(): ObjectAnimator {
        if (topAnimator.isRunning) {
            topAnimator.removeListener(animatorCloaseListener)
            topAnimator.cancel()
        }
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        val margin = layoutParams.topMargin
        // Example: height 200 and top margin 24 give -224, moving the view fully above its top
        // edge.
        val closedHeight = view.height.toFloat() + margin
        topAnimator = ObjectAnimator.ofFloat(
            view,
            View.TRANSLATION_Y,
            view.translationY, -closedHeight
        )
        topAnimator.addListener(animatorCloaseListener)
        return topAnimator
    }

    /**
     * On ACTION_UP, scale and position are restored before the detector sees the event, so onFling
     * and onSingleTapUp run afterwards.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        return if (event.actionMasked == MotionEvent.ACTION_UP) {
            // Starts from the smaller of the two scales, wherever the press animation has reached.
            playReleasedAnimation(this.view.scaleX.coerceAtMost(this.view.scaleY))

            if (!reverseAnimator.isRunning &&
                !leftAnimator.isRunning &&
                !rightAnimator.isRunning &&
                !topAnimator.isRunning
            ) {
                playReverseAnimation()
            }

            touchObserver.invoke(true)
            gestureDetector.onTouchEvent(event)
        } else {
            touchObserver.invoke(false)
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Cancels any running release before replacing it; the 0.42/0/0.58/1 path gives an ease-in-out
     * curve.
     */
    fun playReleasedAnimation(from: Float) {
        if (releaseAnimator.isRunning) {
            releaseAnimator.cancel()
        }
        releaseAnimator = AnimatorSet()
        releaseAnimator.interpolator = PathInterpolator(.42f, 0f, .58f, 1f)

        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, from, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, 1f)
        releaseAnimator.playTogether(scaleX, scaleY)
        releaseAnimator.start()
    }

    fun playReverseAnimation() {
        if (reverseAnimator.isRunning) {
            reverseAnimator.cancel()
        }

        // Vertical return is skipped while the top close runs, so it does not fight the dismissal;
        // the same applies horizontally below.
        if (view.y != startY && !topAnimator.isRunning) {
            reverseAnimator = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_Y,
                view.translationY, 0f
            )
            reverseAnimator.duration = 150L
            reverseAnimator.interpolator = PathInterpolator(.42f, 0f, .58f, 1f)
            reverseAnimator.start()
        }

        if (view.x != startX && !rightAnimator.isRunning && !leftAnimator.isRunning) {
            reverseAnimator = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_X,
                view.translationX, 0f
            )
            reverseAnimator.duration = 150L
            reverseAnimator.interpolator = PathInterpolator(.42f, 0f, .58f, 1f)
            reverseAnimator.start()
        }

    }
}
