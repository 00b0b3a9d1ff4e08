/*
 * A ViewPager that hands multi-pointer gestures to its child instead of paging, and treats an
 * IllegalArgumentException from the base touch handling as an unhandled event. isDisallowIntercept
 * tracks the last disallow request, and dispatchTouchEvent lifts that request for one
 * multi-pointer event, then restores it.
 */
package com.peltaza.app.common.viewpager.swipedismiss

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MultiTouchViewPager(context: Context, shadow: AttributeSet?) : ViewPager(context, shadow) {
    /**
     * Starts true, so the multi-pointer branch can run before any child has made a request.
     */
    var isDisallowIntercept = true

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Clearing the flag for this one event makes the base dispatch call onInterceptTouchEvent,
        // which turns down multi-pointer events; the flag is set back to true afterwards.
        if (ev.pointerCount > 1 && isDisallowIntercept) {
            isDisallowIntercept = false
            super.requestDisallowInterceptTouchEvent(false) // Here setting flag
            val handleResult = super.dispatchTouchEvent(ev)
            isDisallowIntercept = true
            super.requestDisallowInterceptTouchEvent(true)
            return handleResult
        } else
            return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1)
            return false
        else
            return try {
                // An IllegalArgumentException here counts as not intercepting.
                super.onInterceptTouchEvent(ev)
            } catch (e : IllegalArgumentException) {
                false
            }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }

    }

    override fun requestDisallowInterceptTouchEvent(isDisallowed: Boolean) {
        // Recording the value keeps the check in dispatchTouchEvent in step with requests from
        // children.
        isDisallowIntercept = isDisallowed
        super.requestDisallowInterceptTouchEvent(isDisallowed)
    }
}
