/*
 * Plays the release animation on touch. On ACTION_UP or ACTION_CANCEL, with canUp set, it cancels
 * the scale-down and starts the scale-up.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.AnimatorSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import kotlin.jvm.internal.Ref

class GifLeftHolderTouchListener(private val canUp: Ref.BooleanRef, private val clickScaleDown: AnimatorSet, private val clickScaleUp: AnimatorSet, val gestureDetector: GestureDetectorCompat) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && canUp.element) {
            clickScaleDown.cancel()
            clickScaleUp.start()
        }
        // Every event reaches the gesture detector, which the long-press listener needs in order
        // to fire.
        gestureDetector.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false
    }
}
