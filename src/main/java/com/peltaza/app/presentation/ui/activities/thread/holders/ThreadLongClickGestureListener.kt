/*
 * On a long press, starts the shared scale-down animation, but only while the shared flag is
 * false.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.AnimatorSet
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.jvm.internal.Ref

/**
 * [GestureDetector.SimpleOnGestureListener] for long click to thread.
 */
class ThreadLongClickGestureListener(
    private val canUp: Ref.BooleanRef,
    private val clickScaleDown: AnimatorSet
) : GestureDetector.SimpleOnGestureListener() {

    override fun onLongPress(e: MotionEvent?) {
        super.onLongPress(e)
        // Other listeners holding the same Ref change the flag, so a long press while it is true
        // does nothing.
        if (!canUp.element) clickScaleDown.start()
    }
}
