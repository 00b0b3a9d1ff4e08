/*
 * Coordinator behavior that slides a floating action button off the bottom while content scrolls
 * down and brings it back when content scrolls up. Every nested scroll event with vertical
 * movement starts a linear translation animation.
 */
package com.peltaza.app.presentation.ui.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FloatingActionButtonScrollHideBehavior(context: Context, attrs: AttributeSet) : FloatingActionButton.Behavior(context, attrs) {

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        directTargetChild: View,
        target: View,
        axes: Int
    ): Boolean {
        // Only vertical nested scrolls are accepted, and for any other scroll onNestedScroll is
        // not called.
        return axes == View.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        when {
            dyConsumed > 0 -> {
                val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
                val fabBottomMargin = layoutParams.bottomMargin
                // The offset is the height plus the bottom margin: for example, 56 + 16 = 72 px,
                // which is enough to move the button past the bottom edge.
                child.animate().translationY((child.height + fabBottomMargin).toFloat())
                    .setInterpolator(LinearInterpolator()).start()
            }
            // Scrolling up returns the button to its resting position, and zero consumed movement
            // starts no animation.
            dyConsumed < 0 -> child.animate().translationY(0f).setInterpolator(LinearInterpolator()).start()
        }
    }
}
