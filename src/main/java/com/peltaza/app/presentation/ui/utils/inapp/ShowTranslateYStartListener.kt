/*
 * Shows the view as soon as the animator it listens to starts, so a view kept hidden appears
 * together with the first frame of the slide.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.animation.Animator
import android.view.View
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

internal class ShowTranslateYStartListener(
        private val view: View
) : AbstractImplAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }
}
