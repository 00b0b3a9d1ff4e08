/*
 * When the timer's alpha animation ends, this callback sets the timer view INVISIBLE through the
 * binder's shared visibilityHelper, ignoring isCancel, so it runs whether the animation finished
 * or was cancelled.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.animation.Animator
import android.view.View
import android.widget.TextView
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

internal class VersusInfoBarBinderEndCountdownAnimatorListener(
    private val binder: VersusInfoBarBinder,
    private val timerView: TextView
) : AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator, isCancel: Boolean) {
        binder.visibilityHelper.changeState(binder.activity, timerView, View.INVISIBLE)
    }
}
