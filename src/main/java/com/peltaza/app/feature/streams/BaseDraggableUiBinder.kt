/*
 * Lets the user drag a floating view (viewToDrag) around the screen and have it snap into place.
 * Once the given view has a valid layout, adjustDraggable computes the horizontal and vertical
 * limits, parks viewToDrag at the right edge and installs a touch listener on rootView. When a
 * drag is released, the view springs to the left or right edge and its Y is clamped between the
 * limits. pointBeforePip keeps the last resting spot, which is restored when picture-in-picture
 * mode ends. The keyboard and picture-in-picture handlers rewrite ConstraintLayout params, so both
 * views must sit in a ConstraintLayout.
 */
package com.peltaza.app.feature.streams

import android.graphics.PointF
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.ui.isInvisible
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.spring
import timber.log.Timber

abstract class BaseDraggableUiBinder(view: View) {
    /**
     * Receives the touches, and its current size is what the snapping math and the keyboard
     * handler use.
     */
    abstract val rootView: ViewGroup
    /**
     * The view that is moved; its height and paddings set the vertical limits.
     */
    abstract val viewToDrag: ViewGroup

    /**
     * Holds the last dragged position or snap target; adjustDraggable seeds it with (padding, 0).
     */
    val pointBeforePip = PointF(0f, 0f)

    /**
     * Runs at once when the view already has a valid layout, and otherwise after its next layout
     * pass. The listener removes itself first, so later layout changes do not install the touch
     * listener again.
     */
    init {
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            adjustDraggable(view)
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    adjustDraggable(view)
                }
            })
        }
    }

    fun adjustDraggable(view: View) {
        val startPoint = PointF()
        val dPoint = PointF()

        val screenWidth = view.context.screenWidthPx()
        // This is rootView's size, not viewToDrag's; it is zero if rootView has not been laid out.
        val size = calculateSize()
        val widthThreshold = screenWidth / 2
        // Example: a viewToDrag height of 1600, a size height of 400 and a paddingBottom of 20
        // give a bottom limit of 1180.
        val heightThreshold = (viewToDrag.height - size.height) - viewToDrag.paddingBottom

        // This is the right-edge resting X. Example: screenWidth 1080, size width 360 and
        // paddingRight 16 give 1080 - 360 - 32 = 688.
        val padding = screenWidth - size.width - viewToDrag.paddingRight * 2f
        val bottomLimit = heightThreshold.toFloat()

        val travelled = IntArray(2)
        viewToDrag.getLocationOnScreen(travelled)
        // Read once, here, from viewToDrag's on-screen Y minus twice its top padding; later moves
        // do not update it.
        val topLimit = travelled[1] - viewToDrag.paddingTop * 2f

        Timber.d("adjustDraggable() called with: widthThreshold = $padding")

        viewToDrag.x = padding

        pointBeforePip.set(padding, 0f)

        rootView.setOnTouchListener { _, event ->
            val videoForeground = viewToDrag
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startPoint[event.x] = event.y
                    // Stores the offset from the finger to the view so the grab point stays under
                    // the finger. Example: view x 688 and rawX 700 give -12, so a finger at rawX
                    // 500 puts the view at 488.
                    dPoint[videoForeground.x - event.rawX] = videoForeground.y - event.rawY
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    startPoint[0f] = 0f
                    videoForeground.x = event.rawX + dPoint.x
                    videoForeground.y = event.rawY + dPoint.y
                    pointBeforePip.set(videoForeground.x, videoForeground.y)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // Any release within the tap timeout of the down event counts as a click, even
                    // after movement, so the view is left where it is and not snapped.
                    if (event.eventTime - event.downTime < ViewConfiguration.getTapTimeout()) {
                        rootView.performClick()
                        false
                    } else {
                        var newXValue = padding
                        var newYValue = topLimit
                        // The view snaps left when it is left of the half-screen line minus half
                        // the size width. Example: 540 - 180 = 360, so x 300 goes to 0 and x 400
                        // goes to padding.
                        if (videoForeground.x < widthThreshold - size.width / 2) {
                            newXValue = 0f
                        }
                        videoForeground.spring(DynamicAnimation.X).animateToFinalPosition(newXValue)
                        // Example: with topLimit 100 and bottomLimit 1180, y 1300 settles at 1180
                        // and y 50 settles at 100.
                        if (videoForeground.y < topLimit) {
                            newYValue = topLimit
                        } else if (videoForeground.y > bottomLimit) {
                            newYValue = bottomLimit
                        } else {
                            newYValue = videoForeground.y
                        }
                        // Stores the spring targets rather than the current positions, so a later
                        // restore uses the settled spot.
                        pointBeforePip.set(newXValue, newYValue)
                        videoForeground.spring(DynamicAnimation.Y).animateToFinalPosition(newYValue)
                        true
                    }
                }
                else -> false
            }
        }
    }

    /**
     * Reads rootView's current laid-out width and height.
     */
    fun calculateSize() = Size(rootView.width, rootView.height)

    /**
     * Only a visible keyboard changes anything. It fixes rootView's params at its current pixel
     * size, anchors viewToDrag's bottom to the parent, and clears rootView's percent height. The
     * delayed transition animates the next layout.
     */
    open fun onKeyboardVisibilityEvent(isVisible: Boolean) {
        TransitionManager.beginDelayedTransition(viewToDrag, null)
        Timber.d("onKeyboardVisibilityEvent() called with: isVisible = $isVisible")

        if (isVisible) {
            calculateSize().also { size ->
                rootView.layoutParams.height = size.height
                rootView.layoutParams.width = size.width
            }

            val layoutParamsRoot = rootView.layoutParams as ConstraintLayout.LayoutParams

            with(viewToDrag.layoutParams as ConstraintLayout.LayoutParams) {
                // -1 is ConstraintLayout's UNSET value, so the bottom-to-top link is dropped.
                bottomToTop = -1
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            layoutParamsRoot.matchConstraintPercentHeight = -1f
        }
    }

    open fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Nothing happens while viewToDrag is invisible, so pointBeforePip is not applied then
        // either.
        if (viewToDrag.isInvisible()) return

        with(viewToDrag.layoutParams as ConstraintLayout.LayoutParams) {
            if (isInPictureInPictureMode) {
                bottomToBottom = -1
                bottomToTop = R.id.streamCommentsTop

                // 0 is ConstraintLayout's match-constraint size, so rootView's size comes from
                // constraints and the 0.5 percent height below.
                rootView.layoutParams.height = 0
                rootView.layoutParams.width = 0

                (rootView.layoutParams as ConstraintLayout.LayoutParams)
                    .matchConstraintPercentHeight = 0.5f

                topToBottom = -1
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID

                // In picture-in-picture mode, viewToDrag is pinned to the top-left corner; the
                // dragged spot stays in pointBeforePip.
                viewToDrag.x = 0f
                viewToDrag.y = 0f

                bottomToTop = -1
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                // Leaving picture-in-picture places viewToDrag between streamActionClose and
                // streamCommentsTop, then restores the saved X and Y.
                topToBottom = R.id.streamActionClose
                topToTop = -1

                bottomToBottom = -1
                bottomToTop = R.id.streamCommentsTop

                Timber.d("Restore X, Y $pointBeforePip")
                viewToDrag.x = pointBeforePip.x
                viewToDrag.y = pointBeforePip.y
            }
        }
    }
}
