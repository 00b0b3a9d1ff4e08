/*
 * Bind callback: it registers the end action, then sets the half-screen guidelines and a black
 * background, so both changes animate.
 */
package com.peltaza.app.feature.streams.fragments

import android.graphics.Color

import androidx.transition.TransitionSet

import com.peltaza.app.ui.doOnEnd

class VersusUiBinderBindTransition(private val binder: VersusUiBinder) : (TransitionSet) -> Unit  {
    override fun invoke(transition: TransitionSet) {
        transition.doOnEnd(VersusUiBinderBindTransitionEnd(binder))
        binder.makeVersusHalfScreen()
        binder.rootStreamConstraintLayout.setBackgroundColor(Color.BLACK)
    }
}
