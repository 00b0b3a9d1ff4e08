/*
 * Turns touches on a finder card into actions. A double tap in the middle of the screen likes a
 * user card that is not a short user. A downward drag shrinks and moves the card, lets the next
 * card appear, and shows a skip hint with one haptic pulse. Callers pass MotionEvents to
 * gestureDetector. onDown resets the per-gesture state that onScroll then reads and updates. No
 * navigation happens while cardViewTransitionCallback.canNavigate() returns false.
 */
package com.peltaza.app.finder.scrollablefinder.layout

import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardTransitionCallback
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.screenWidthPx

internal class ScrollableFinderGestureDetector(internal val view: ScrollableCardView) : GestureDetector.SimpleOnGestureListener() {
    internal val gestureDetector = GestureDetector(view.context, this)
    var cardViewTransitionCallback: ScrollableCardTransitionCallback? = null

    /**
     * Set in onDown. It is true only when a user card's inner list shows its first item
     * completely, so the drag starts only from the top of that list.
     */
    private var canScroll: Boolean = true
    internal var startScroll: Boolean = false
    internal var tmpDy = 0f
    private var diffScale = 0f

    /**
     * Cleared after one vibration and set again once the card is back below skipThreshold, so each
     * crossing vibrates once.
     */
    private var skipHaptic = true

    private val maxScale = 0.95f
    internal val skipThreshold = view.context.dpToPx(25f)
    private val startThreshold = view.context.dpToPx(50f)

    //Double tap is handled only in the central part of the screen
    private val doubleTapLeftSide: Double
    private val doubleTapRightSide: Double

    /**
     * Example: a screen 1000 px wide gives 150 and 850, so only taps with 150 < x < 850 count.
     */
    init {
        val screenWidth = view.context.screenWidthPx().toDouble()
        doubleTapLeftSide = 0.15 * screenWidth
        doubleTapRightSide = screenWidth - doubleTapLeftSide
    }


    /*
        DOUBLE TAP => PERFORM LIKE
     */
    override fun onDoubleTap(e: MotionEvent?): Boolean {
        if (e == null) return super.onDoubleTap(e)

        //Check if user can't interact
        if (!(cardViewTransitionCallback?.canNavigate() ?: false) || view !is ScrollableUserCardView) return super.onDoubleTap(e)

        //If its not short user and we didn't double tap on edges
        if (!view.shortUser && e.x > doubleTapLeftSide && e.x < doubleTapRightSide) {
            if (canScroll) {
                runCatching {
                    AnalyticsLogger.logger?.trackClick("FinderBtn_doubleTap")
                }
                view.showUserActionIcon(ScrollableUserCardView.ActionType.LIKE)

                view.transitionCallback?.onPerformLike(FinderViewModel.FinderLikeConfig.FinderSimpleLike("double_tap", ProfileButtonType.LIKE1))
            }
            // The double tap is consumed even when canScroll is false, although no like is
            // performed then.
            return true
        }
        return super.onDoubleTap(e)
    }

    /*
    ON DOWN
    */
    override fun onDown(e: MotionEvent): Boolean {
        if(view is ScrollableUserCardView) {
            canScroll = (view.cardViewRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() == 0
        }
        tmpDy = 0f
        diffScale = 0f
        startScroll = false

        return super.onDown(e)
    }

    /*
        When user click on screen to make a swipe bottom
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (cardViewTransitionCallback?.canNavigate() == false) return true

        // This is read before this event's animation, so the skip hint follows the position
        // reached by earlier events.
        val isAlreadyMovedToSkip = view.translationY >= skipThreshold.toInt()

        if (e2.action == MotionEvent.ACTION_MOVE) {
            // tmpDy is the total drag since the down event, not the change since the last move.
            tmpDy = e2.y - e1.y

            val dy = tmpDy
            val newPosition = view.translationY + dy
            val diff = newPosition - startThreshold

            //Finds degrees for heavy moves for scale and for the skip view
            val function = 1.0 - 1.0 / (diff * 0.65f / 300f + 1.0)
            val scalePx = (function * 300f).toFloat()
            val percentageShowSkip = dy / view.height

            //Scale watch or translate swipe over it
            val scale = (1 - scalePx / view.height)

            if (dy >= startThreshold && canScroll) {
                if (view is ScrollableUserCardView) view.enableinteractions = false
                startScroll = true
                // While the scale is above 0.95 the card only shrinks, and diffScale records
                // scalePx. Translation then starts from zero rather than jumping by the whole
                // scalePx.
                if (scale > maxScale) {
                    diffScale = scalePx.toFloat()
                    view.animateTranslationY(0f, scale)
                } else {
                    val diffTy = scalePx.toFloat() - diffScale
                    view.animateTranslationY(diffTy, scale)

                    cardViewTransitionCallback?.onAppearNextByTransitionY(diffTy)
                }
            } else {
                // On an upward drag after the scroll has started, a card still above maxScale
                // returns to full size and zero offset.
                if (dy < 0f && view.translationY > 0f && startScroll) {
                    if (scale > maxScale) {
                        diffScale = scalePx.toFloat()
                        view.animateTranslationY(0f, 1f)
                    }
                } else {
                    if (view is ScrollableUserCardView) view.enableinteractions = true
                }
            }

            if (isAlreadyMovedToSkip) {
                if (skipHaptic) {
                    skipHaptic = false
                    view.performHapticFeedback(
                        HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }
                // percentageShowSkip is the drag distance as a fraction of the card height.
                view.animateSkipActionOnGestureSkip(percentageShowSkip)
            } else {
                skipHaptic = true
                view.animateSkipActionOnGestureSkip(0f)
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY)
    }


}
