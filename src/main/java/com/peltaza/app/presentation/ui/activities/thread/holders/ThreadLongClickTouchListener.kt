/*
 * On release or cancel while the shared flag is true, swaps the scale-down for the scale-up
 * animation; every event then goes to the gesture detector.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.AnimatorSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import kotlin.jvm.internal.Ref

/**
 * [View.OnTouchListener] for long click to thread.
 */
class ThreadLongClickTouchListener(
    private val canUp: Ref.BooleanRef,
    private val clickScaleDown: AnimatorSet,
    private val clickScaleUp: AnimatorSet,
    private val gestureDetector: GestureDetectorCompat
) : View.OnTouchListener {

    override fun onTouch(v: View, e: MotionEvent): Boolean {
        if (((e.action == MotionEvent.ACTION_UP) || (e.action == MotionEvent.ACTION_CANCEL)) && canUp.element) {
            clickScaleDown.cancel()
            // Cancelling first keeps the two animation sets from running at once.
            clickScaleUp.start()
        }
        gestureDetector.onTouchEvent(e)
        // Returning false leaves the event unconsumed, so the view's own click and touch handling
        // still runs.
        return false
    }
}
