/*
 * Makes the fragment's title group fully opaque the moment the title's scale animation starts.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.animation.Animator

import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class StartAnimAlphaListener(val fragment: FeaturesListFragment) : AbstractImplAnimatorListener() {
  override fun onAnimationStart(animation: Animator?) {
    fragment.vgTitle.alpha = 1f
  }
}
