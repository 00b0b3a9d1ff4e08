/*
 * Long-press callback that starts the shared scale-down animation only while the shared canUp flag
 * is false, so the animation does not restart while the flag is still set.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.AnimatorSet
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.jvm.internal.Ref

internal class ImageRightLongPressGestureListener(
    private val canUp: Ref.BooleanRef,
    private val clickScaleDown: AnimatorSet
) : GestureDetector.SimpleOnGestureListener() {
    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
        if (!canUp.element) {
            clickScaleDown.start()
        }
    }
}
