/*
 * Moves a sheet view inside a CoordinatorLayout between an expanded top, a collapsed top at the
 * peek height and, when hideable, a hidden top at the parent's bottom. onLayoutChild computes
 * those tops, places the sheet for the current state, creates the drag helper and finds the
 * scrolling view of the pager's current page. Drags on the sheet go through the ViewDragHelper
 * callback, scrolls of the inner view through the nested-scroll methods, and both end by picking a
 * target state and settling there, with SettleRunnable stepping the animation frame by frame.
 * setStateInternal stores each state change and tells the callback; dispatchOnSlide reports the
 * position as an offset.
 */
package com.velnetia.vpbs_behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max

/**
 * Bottom sheet behavior for a sheet that holds a ViewPager: the sheet hands vertical scrolls to
 * the scrolling view of the page on screen (not to the first scrolling view of any page), and
 * takes them back when that view is at its top. States and constants follow the material
 * bottom sheet (expanded, collapsed at the peek height, hidden, dragging, settling).
 */
open class ViewPagerBottomSheetBehavior<V : View> @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
) : CoordinatorLayout.Behavior<V>(context, attrs) {

    /**
     * onStateChanged gets one of the STATE_ constants; onSlide gets the offset computed in
     * dispatchOnSlide.
     */
    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)
        abstract fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    /**
     * When true a release that would collapse hides the sheet if hideable and expands it
     * otherwise, and shouldHide always answers yes.
     */
    @JvmField var mSkipCollapsed = false
    /**
     * Allows the hidden state and lets a drag carry the sheet below the collapsed top, down to the
     * parent's height.
     */
    @JvmField var mHideable = false
    @JvmField var mCallback: BottomSheetCallback? = null
    /**
     * Set on each layout; while it is null the state setter only records the state, and callbacks
     * are skipped.
     */
    @JvmField var mViewRef: WeakReference<V>? = null
    /**
     * Only nested scrolls from this view move the sheet; refreshed on each layout and by
     * invalidateScrollingChild.
     */
    @JvmField var mNestedScrollingChildRef: WeakReference<View>? = null

    var skipCollapsed: Boolean
        get() = mSkipCollapsed
        set(value) {
            mSkipCollapsed = value
        }

    /** Collapsed height in px, or [PEEK_HEIGHT_AUTO]. */
    var peekHeight: Int = PEEK_HEIGHT_AUTO
        set(value) {
            // The tops derived from the peek are computed in onLayoutChild, so a new value needs a
            // layout.
            field = value
            mViewRef?.get()?.requestLayout()
        }

    private var currentState = STATE_COLLAPSED

    var state: Int
        get() = currentState
        set(value) {
            // Without a view only the resting states are recorded, hidden only when hideable;
            // dragging, settling and a hidden state on a sheet that cannot hide are dropped.
            if (value == currentState) return
            val view = mViewRef?.get()
            if (view == null) {
                // Not laid out yet: the sheet takes this state on its first layout.
                if (value == STATE_EXPANDED || value == STATE_COLLAPSED || (mHideable && value == STATE_HIDDEN)) currentState = value
                return
            }
            startSettling(view, value)
        }

    /**
     * Sheet tops when expanded and collapsed, in parent coordinates; onLayoutChild keeps minOffset
     * ≤ maxOffset.
     */
    private var minOffset = 0
    private var maxOffset = 0
    private var parentHeight = 0
    private var dragHelper: ViewDragHelper? = null
    private var velocityTracker: VelocityTracker? = null
    /**
     * Pointer of a down that landed on the scrolling view; tryCaptureView compares against it and
     * yVelocity reads it.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Y of the last down, used for the touch slop tests.
     */
    private var initialY = 0
    /**
     * Set when the down landed on the scrolling view; tryCaptureView then refuses, so the inner
     * view scrolls instead.
     */
    private var touchingScrollingChild = false
    /**
     * Set for a hidden sheet or a down outside both the sheet and the scrolling view; the gesture
     * is ignored until up or cancel.
     */
    private var ignoreEvents = false
    /**
     * Direction of the last nested pre-scroll; onStopNestedScroll picks the target state from it.
     */
    private var lastNestedScrollDy = 0
    private var nestedScrolled = false
    private var maximumVelocity = 0f

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        mCallback = callback
    }

    /**
     * Looks for the scrolling view again, e.g. after the pager moved to another page.
     */
    fun invalidateScrollingChild() {
        // Does nothing before the first layout; stores a reference to null when the current page
        // has no scrolling view.
        mNestedScrollingChildRef = WeakReference(findScrollingChild(mViewRef?.get() ?: return))
    }

    /**
     * The nested-scrolling view inside [view]; in a ViewPager only its current page is searched.
     */
    fun findScrollingChild(view: View): View? {
        // A nested-scrolling view is returned before its children are searched, so the outermost
        // match wins; otherwise the search is depth first in child order.
        if (ViewCompat.isNestedScrollingEnabled(view)) return view
        if (view is ViewPager) {
            // Only the page at the pager's scroll position is searched; when no page lines up
            // exactly, as mid-swipe, nothing is found.
            val current = currentPage(view) ?: return null
            return findScrollingChild(current)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findScrollingChild(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    // The page on screen sits at the pager's scroll position.
    private fun currentPage(pager: ViewPager): View? = (0 until pager.childCount)
        .map { pager.getChildAt(it) }
        .firstOrNull { !(it.layoutParams as ViewPager.LayoutParams).isDecor && it.left - pager.paddingLeft == pager.scrollX }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // A sheet in a parent that fits system windows is made to fit them too.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.fitsSystemWindows = true
        }
        // Saved so a sheet that is dragging or settling keeps its place across a layout.
        val savedTop = child.top
        // The state offsets below are added to the top the parent gives, landing on minOffset,
        // maxOffset or parentHeight when that top is 0.
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height
        val peek = if (peekHeight == PEEK_HEIGHT_AUTO) {
            // Auto peek is the larger of 64dp and the height left above a 16:9 area of the
            // parent's width: a 1080 × 1920 parent at density 3 gives max(192, 1920 − 607) = 1313.
            max((64 * parent.resources.displayMetrics.density).toInt(), parentHeight - parent.width * 9 / 16)
        } else {
            peekHeight
        }
        // A sheet shorter than the parent expands to rest on the bottom. Parent 2000, sheet 800,
        // peek 300: minOffset 1200, maxOffset 1700; a peek of 1000 would give max(1000, 1200) =
        // 1200, collapsed equal to expanded.
        minOffset = max(0, parentHeight - child.height)
        maxOffset = max(parentHeight - peek, minOffset)
        when (currentState) {
            STATE_EXPANDED -> ViewCompat.offsetTopAndBottom(child, minOffset)
            STATE_HIDDEN -> ViewCompat.offsetTopAndBottom(child, parentHeight)
            STATE_COLLAPSED -> ViewCompat.offsetTopAndBottom(child, maxOffset)
            else -> ViewCompat.offsetTopAndBottom(child, savedTop - child.top)
        }
        // Created once, on the first layout, together with the fling velocity cap.
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback)
            maximumVelocity = ViewConfiguration.get(parent.context).scaledMaximumFlingVelocity.toFloat()
        }
        mViewRef = WeakReference(child)
        // The scrolling view is searched again on every layout.
        mNestedScrollingChildRef = WeakReference(findScrollingChild(child))
        return true
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // A hidden sheet marks the gesture ignored and passes it on.
        if (!child.isShown) {
            ignoreEvents = true
            return false
        }
        val action = event.actionMasked
        // A down starts a fresh gesture: the pointer and velocity tracker from the last one are
        // dropped.
        if (action == MotionEvent.ACTION_DOWN) resetTouch()
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchingScrollingChild = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                if (ignoreEvents) {
                    ignoreEvents = false
                    return false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                val x = event.x.toInt()
                initialY = event.y.toInt()
                val scroll = mNestedScrollingChildRef?.get()
                // A down on the scrolling view records its pointer, so the inner view keeps the
                // gesture.
                if (scroll != null && parent.isPointInChildBounds(scroll, x, initialY)) {
                    activePointerId = event.getPointerId(event.actionIndex)
                    touchingScrollingChild = true
                }
                // The gesture is ignored only when the down missed both the scrolling view and the
                // sheet.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID &&
                    !parent.isPointInChildBounds(child, x, initialY)
            }
        }
        // The drag helper takes the gesture once a drag on the sheet passes its slop.
        if (!ignoreEvents && dragHelper?.shouldInterceptTouchEvent(event) == true) return true
        val scroll = mNestedScrollingChildRef?.get()
        // Also intercepts a vertical move past touch slop while the finger is outside the
        // scrolling view and the sheet is not already dragging.
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents && state != STATE_DRAGGING &&
            !parent.isPointInChildBounds(scroll, event.x.toInt(), event.y.toInt()) &&
            abs(initialY - event.y) > (dragHelper?.touchSlop ?: 0)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) return false
        val action = event.actionMasked
        // A second down during a drag is consumed before it reaches the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) return true
        dragHelper?.processTouchEvent(event)
        if (action == MotionEvent.ACTION_DOWN) resetTouch()
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            val helper = dragHelper
            // captureChildView skips tryCaptureView, so once the finger has moved past slop from
            // initialY the sheet is captured even when the down landed on the scrolling view.
            if (helper != null && abs(initialY - event.y) > helper.touchSlop) {
                helper.captureChildView(child, event.getPointerId(event.actionIndex))
            }
        }
        // Events are consumed unless the gesture is ignored.
        return !ignoreEvents
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean {
        // Each nested scroll starts with a clean record of direction and movement; only vertical
        // ones are accepted.
        lastNestedScrollDy = 0
        nestedScrolled = false
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        // Nested scrolls from any other view leave the sheet alone.
        if (target != mNestedScrollingChildRef?.get()) return
        val currentTop = child.top
        val newTop = currentTop - dy
        // Upward scroll moves the sheet first, and only the part past the expanded top reaches the
        // inner view: top 1250, minOffset 1200, dy 80 consumes 50, and 30 scrolls the content.
        if (dy > 0) {
            if (newTop < minOffset) {
                consumed[1] = currentTop - minOffset
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                setStateInternal(STATE_EXPANDED)
            } else {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                setStateInternal(STATE_DRAGGING)
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            if (newTop <= maxOffset || mHideable) {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                setStateInternal(STATE_DRAGGING)
            } else {
                consumed[1] = currentTop - maxOffset
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                setStateInternal(STATE_COLLAPSED)
            }
        }
        // Reported on every pre-scroll, including those that moved nothing.
        dispatchOnSlide(child.top)
        lastNestedScrollDy = dy
        nestedScrolled = true
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        // A sheet resting at the expanded top is marked expanded, whichever view scrolled.
        if (child.top == minOffset) {
            setStateInternal(STATE_EXPANDED)
            return
        }
        if (target != mNestedScrollingChildRef?.get() || !nestedScrolled) return
        // Upward last step expands; otherwise a hideable sheet moving fast enough hides; a zero
        // step picks the nearer of expanded and collapsed; a downward step collapses, or follows
        // skipCollapsed.
        val targetState = when {
            lastNestedScrollDy > 0 -> STATE_EXPANDED
            mHideable && shouldHide(child, yVelocity()) -> STATE_HIDDEN
            lastNestedScrollDy == 0 -> if (abs(child.top - minOffset) < abs(child.top - maxOffset)) STATE_EXPANDED else collapsedOrHidden()
            else -> collapsedOrHidden()
        }
        startSettling(child, targetState)
        nestedScrolled = false
    }

    /**
     * Flings from the scrolling view are swallowed unless the sheet is expanded, so the content
     * flings only when the sheet is fully open; then the base behavior answers.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float
    ): Boolean = target == mNestedScrollingChildRef?.get() &&
        (state != STATE_EXPANDED || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY))

    /**
     * Resting state for a downward release, as set by mSkipCollapsed and mHideable.
     */
    private fun collapsedOrHidden() = if (mSkipCollapsed && mHideable) STATE_HIDDEN else if (mSkipCollapsed) STATE_EXPANDED else STATE_COLLAPSED

    /**
     * Projects the top forward by a tenth of the velocity and hides when that lands more than half
     * a peek from the collapsed top. Max 1700, parent 2000 (peek 300), top 1750, velocity 2000
     * px/s: 1950 is 250/300 ≈ 0.83 past, so it hides. A sheet above the collapsed top never hides.
     */
    private fun shouldHide(child: View, yVelocity: Float): Boolean {
        if (mSkipCollapsed) return true
        if (child.top < maxOffset) return false
        val newTop = child.top + yVelocity * HIDE_FRICTION
        return abs(newTop - maxOffset) / peekOrDefault() > HIDE_THRESHOLD
    }

    /**
     * The peek is recomputed from the offsets, at least 1 so it can divide.
     */
    private fun peekOrDefault(): Float = max(1, parentHeight - maxOffset).toFloat()

    private fun yVelocity(): Float {
        val tracker = velocityTracker ?: return 0f
        // Pixels per second, capped at the system's maximum fling velocity.
        tracker.computeCurrentVelocity(1000, maximumVelocity)
        return tracker.getYVelocity(activePointerId)
    }

    /**
     * Called on each down to start a new gesture.
     */
    private fun resetTouch() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Dragging, settling and collapsed all map to the collapsed top.
     */
    private fun topFor(state: Int) = when (state) {
        STATE_EXPANDED -> minOffset
        STATE_HIDDEN -> parentHeight
        else -> maxOffset
    }

    /**
     * smoothSlideViewTo is false when the sheet already sits at the target, and the state is then
     * set at once; otherwise SettleRunnable steps the slide and sets the state when it ends.
     * Before the helper exists the sheet jumps straight to the target top.
     */
    private fun startSettling(child: View, targetState: Int) {
        val helper = dragHelper
        if (helper != null && helper.smoothSlideViewTo(child, child.left, topFor(targetState))) {
            setStateInternal(STATE_SETTLING)
            ViewCompat.postOnAnimation(child, SettleRunnable(child, targetState))
        } else {
            if (helper == null) ViewCompat.offsetTopAndBottom(child, topFor(targetState) - child.top)
            setStateInternal(targetState)
        }
    }

    private fun setStateInternal(newState: Int) {
        // Repeats are dropped so the callback hears each change once; the state is stored even
        // when there is no view to report.
        if (currentState == newState) return
        currentState = newState
        val sheet = mViewRef?.get() ?: return
        mCallback?.onStateChanged(sheet, newState)
    }

    private fun dispatchOnSlide(top: Int) {
        val sheet = mViewRef?.get() ?: return
        val callback = mCallback ?: return
        // Offset is 0 at collapsed, 1 at expanded and −1 at the parent's bottom. Min 1200, max
        // 1700, parent 2000: top 1450 gives 250/500 = 0.5, top 1850 gives −150/300 = −0.5.
        val offset = if (top > maxOffset) {
            (maxOffset - top).toFloat() / max(1, parentHeight - maxOffset)
        } else {
            (maxOffset - top).toFloat() / max(1, maxOffset - minOffset)
        }
        callback.onSlide(sheet, offset)
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // No capture during an ongoing drag or when the down landed on the scrolling view.
            if (state == STATE_DRAGGING || touchingScrollingChild) return false
            // An expanded sheet whose inner view can still scroll up leaves that pointer's gesture
            // to the inner view.
            if (state == STATE_EXPANDED && activePointerId == pointerId &&
                mNestedScrollingChildRef?.get()?.canScrollVertically(-1) == true
            ) return false
            return mViewRef?.get() === child
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) = dispatchOnSlide(top)

        override fun onViewDragStateChanged(state: Int) {
            // Only the start of a drag is mirrored here; settling and resting states come from the
            // release and SettleRunnable.
            if (state == ViewDragHelper.STATE_DRAGGING) setStateInternal(STATE_DRAGGING)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val targetState = when {
                // A negative velocity is an upward fling, which always expands.
                yvel < 0 -> STATE_EXPANDED
                mHideable && shouldHide(releasedChild, yvel) -> STATE_HIDDEN
                yvel == 0f -> if (abs(releasedChild.top - minOffset) < abs(releasedChild.top - maxOffset)) STATE_EXPANDED else collapsedOrHidden()
                else -> collapsedOrHidden()
            }
            val helper = dragHelper ?: return
            // Animates from the release position; false means the sheet is already there.
            if (helper.settleCapturedViewAt(releasedChild.left, topFor(targetState))) {
                setStateInternal(STATE_SETTLING)
                ViewCompat.postOnAnimation(releasedChild, SettleRunnable(releasedChild, targetState))
            } else {
                setStateInternal(targetState)
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            top.coerceIn(minOffset, if (mHideable) parentHeight else maxOffset)

        // The sheet never moves sideways.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        // Drag range in px, used by the helper to scale settle durations.
        override fun getViewVerticalDragRange(child: View): Int =
            if (mHideable) parentHeight - minOffset else maxOffset - minOffset
    }

    /**
     * Reposts itself each animation frame while the helper keeps moving, and sets the target state
     * on the last run.
     */
    private inner class SettleRunnable(private val view: View, private val targetState: Int) : Runnable {
        override fun run() {
            if (dragHelper?.continueSettling(true) == true) {
                ViewCompat.postOnAnimation(view, this)
            } else {
                setStateInternal(targetState)
            }
        }
    }

    /**
     * Values stored in the state field and passed to onStateChanged; PEEK_HEIGHT_AUTO is the
     * negative marker for a computed peek.
     */
    companion object {
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
        const val STATE_HIDDEN = 5
        const val PEEK_HEIGHT_AUTO = -1
        private const val HIDE_THRESHOLD = 0.5f
        private const val HIDE_FRICTION = 0.1f
    }
}
