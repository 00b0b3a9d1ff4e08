/*
 * Touch listener for a right-aligned image row that shares canUp with the gesture and animator
 * listeners. On release or cancel while canUp is set, it swaps the scale-down for the scale-up.
 * Every event then goes to the gesture detector.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.AnimatorSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import kotlin.jvm.internal.Ref

internal class ImageRightTouchListener(
    private val canUp: Ref.BooleanRef,
    private val clickScaleDown: AnimatorSet,
    private val clickScaleUp: AnimatorSet,
    private val gestureDetector: GestureDetectorCompat
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            if (canUp.element) {
                clickScaleDown.cancel()
                clickScaleUp.start()
            }
        }
        gestureDetector.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false
    }
}
