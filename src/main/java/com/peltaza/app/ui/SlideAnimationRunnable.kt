/*
 * Starts a one-shot slide on a view that must already be measured, since its width or height
 * decides how far away the slide begins; the horizontal path moves the absolute X position while
 * the vertical path animates translationY.
 */
package com.peltaza.app.ui

import android.animation.ObjectAnimator
import android.view.View

/**
 * Slides [view] in horizontally (classId 0) or vertically (otherwise) from one view size away;
 * [invert] starts the slide from the negative side.
 */
class SlideAnimationRunnable(
    val invert: Boolean,
    val view: View,
    val targetDp: Float,
    val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                // Shifts the view one width right, or left when inverted, then animates X to what
                // dpToPx returns for targetDp; with width 200 and x 0, not inverted, the slide
                // starts at 200.
                val offset = if (invert) -view.measuredWidth else view.measuredWidth
                view.x = view.x + offset
                val translationXAnimator = ObjectAnimator.ofFloat(view, View.X, dpToPx(view.context, targetDp))
                translationXAnimator.addListener(AnimateXListener(view))
                translationXAnimator.start()
            }
            else -> {
                val offset = if (invert) -view.measuredHeight else view.measuredHeight
                val translationYAnimator = ObjectAnimator.ofFloat(
                    view,
                    View.TRANSLATION_Y,
                    offset.toFloat(),
                    dpToPx(view.context, targetDp)
                )
                translationYAnimator.addListener(AnimateTranslateYListener())
                translationYAnimator.start()
                // Visibility is set only after the animator has started with its offset start
                // value.
                view.visibility = View.VISIBLE
            }
        }
    }
}
