/*
 * Slides a measured pop-up view down to its resting spot and wires the animator so the view
 * becomes visible at start, haptic feedback may fire, and the close job is scheduled when the
 * slide ends.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.animation.ObjectAnimator
import android.view.View
import com.peltaza.app.ui.doOnEnd

class ShowTranslateYRunnable(
        flag: Boolean,
		private val view: View,
		startTranslate: Float,
		private val notification: NewInAppNotification,
        private val type: String,
        ):Runnable{
    override fun run() {
        // Uses the measured height, so the view must already be measured; e.g. a height of 120
        // starts the slide at -120 and ends at 0.
        val top = -view.measuredHeight
        // slides the pop-up in from above its own height
        val translateYAnimator = ObjectAnimator.ofFloat(
                view, View.TRANSLATION_Y,
                top.toFloat(), with(view.context) { 0.0f }
        )
        translateYAnimator.addListener(ShowTranslateYStartListener(view))
        translateYAnimator.addListener(HapticAnimatorListener(translateYAnimator,notification,type))
        translateYAnimator.doOnEnd(ShowCloseJobAction(notification))
        translateYAnimator.start()
    }
}
