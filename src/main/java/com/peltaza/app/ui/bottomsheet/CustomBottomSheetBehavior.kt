/*
 * Bottom sheet behavior whose isScroll flag decides whether nested scrolling inside the sheet may
 * drag it. When the flag is false, nested scrolls are refused and pre-scroll handling is skipped.
 * Errors thrown by the base pre-scroll handling are logged instead of being passed on.
 */
package com.peltaza.app.ui.bottomsheet

import android.util.Log
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class CustomBottomSheetBehavior <V : View> : BottomSheetBehavior<V>() {
    /**
     * Can be switched at runtime, and onStartNestedScroll returns it directly.
     */
    var isScroll = true

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        return isScroll
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (isScroll) {
            try {
                super.onNestedPreScroll(
                    coordinatorLayout,
                    child,
                    target,
                    dx,
                    dy,
                    consumed,
                    type
                )
            } catch (e: Throwable) {
                Log.e("CustomBottomSheet", "Crash in onNestedPreScroll", e)
            }
        }
    }

    /**
     * Left empty, so scroll distance the child did not consume never moves the sheet, whatever
     * isScroll is.
     */
    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
    }
}
