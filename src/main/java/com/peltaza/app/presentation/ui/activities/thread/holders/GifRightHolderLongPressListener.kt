/*
 * On a long press, starts the scale-down animation only while the shared canUp flag is false. This
 * keeps a repeated long press from restarting it until another listener clears the flag.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.AnimatorSet
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.jvm.internal.Ref

class GifRightHolderLongPressListener(private val canUp: Ref.BooleanRef, val clickScaleDown: AnimatorSet) : GestureDetector.SimpleOnGestureListener() {
    override fun onLongPress(e: MotionEvent?) {
        super.onLongPress(e)
        if (!canUp.element) {
            clickScaleDown.start()
        }
    }
}
