/*
 * Finishes the opening sequence once the title has moved into place. It shows the list and
 * disclaimer, refreshes the adapter, and slides the host's action button up by the screen height
 * over 750 ms, making the button opaque as the slide starts.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.visible

class StartAnimEndListener(val fragment: FeaturesListFragment, val screenHeight: Float) : AbstractImplAnimatorListener() {
  override fun onAnimationEnd(animation: Animator?) {
    fragment.recyclerView.visible()
    fragment.tvDisclaimer.visible()
    fragment.featureAdapter?.notifyDataSetChanged()
    // Skipped when the host offers no action button.
    fragment.actionListener?.activityActionButton?.let { actionButton ->
      val moveAnim = ObjectAnimator.ofFloat(actionButton, View.TRANSLATION_Y, screenHeight, 0f).also {
        it.addListener(ActionButtonAlphaListener(actionButton))
        it.interpolator = DecelerateInterpolator()
        it.duration = fragment.showActionButtonAnimDuration
      }
      moveAnim.start()
    }
  }
}
