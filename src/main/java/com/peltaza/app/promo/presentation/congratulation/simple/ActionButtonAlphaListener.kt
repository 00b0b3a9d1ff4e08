/*
 * Makes the action button fully opaque as soon as the animation it listens to starts.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.animation.Animator
import android.view.View

import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class ActionButtonAlphaListener(val actionButton: View) : AbstractImplAnimatorListener() {
  override fun onAnimationStart(animation: Animator?) {
    actionButton.alpha = 1f
  }
}
