/*
 * Draws the input field's white rounded background. It animates between an active look, fully
 * opaque with 8dp corners, and an inactive look, alpha 82 with 20dp corners, as the view's
 * drawable state changes. onStateChange loads start and end values into one 300 ms ValueAnimator.
 * That animator's update listener writes alpha, corner radius and stroke back onto the drawable.
 */
package com.peltaza.app.feature.streams.utils

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import com.peltaza.app.ui.dpToPx
import timber.log.Timber

class InputBackground(context: Context) : GradientDrawable(), Animatable {
  val animator = ValueAnimator()
  val activeRadii = context.dpToPx(8f).toFloat()
  val nonActiveRadii = context.dpToPx(20f).toFloat()
  val activeAlpha = 255
  val nonActiveAlpha = 82
  
  init {
    animator.duration = 300
    animator.addUpdateListener { animator ->
      alpha = animator.getAnimatedValue("alpha") as Int
      cornerRadius = animator.getAnimatedValue("cornerRadius") as Float
      val stroke = animator.getAnimatedValue("stroke") as? Int
      super.setStroke(stroke ?: 0 , Color.WHITE)
    }
    
    // the result is not used
    context.dpToPx(1f)
    setColor(Color.WHITE)
    alpha = 82
    cornerRadius = nonActiveRadii
  }
  
  override fun isRunning(): Boolean {
    return animator.isRunning
  }
  
  override fun onStateChange(stateSet: IntArray?): Boolean {
    timber.log.Timber.d("onStateChange() called with: stateSet = ${stateSet?.contentToString()}")
    // Focused is checked before enabled because a focused field's state set usually holds both. A
    // set with neither passes only to super, and null returns false without animating.
    return when {
      stateSet == null -> false
      stateSet.contains(android.R.attr.state_focused) -> {
        Timber.d("onStateChange() called with: HAS FOCUSED")
        animator.setValues(
            PropertyValuesHolder.ofInt("alpha", alpha, activeAlpha),
            PropertyValuesHolder.ofFloat("cornerRadius",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  cornerRadius
                } else {
                  nonActiveRadii
                }, activeRadii),
            PropertyValuesHolder.ofInt("stroke", 0, 0))
        animator.start()
        super.onStateChange(stateSet)
      }
      stateSet.contains(android.R.attr.state_enabled) -> {
        animator.setValues(
            PropertyValuesHolder.ofInt("alpha", alpha, nonActiveAlpha),
            PropertyValuesHolder.ofFloat("cornerRadius",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  cornerRadius
                } else {
                  nonActiveRadii
                }, nonActiveRadii),
            PropertyValuesHolder.ofInt("stroke", 0, 0))
        animator.start()
        super.onStateChange(stateSet)
      }
      else -> super.onStateChange(stateSet)
    }
  }
  
  override fun start() {
    animator.start()
  }
  
  /**
   * Returning true makes the view pass its state changes to onStateChange.
   */
  override fun isStateful(): Boolean {
    return true
  }
  
  override fun stop() {
    // end() jumps to the final values rather than leaving the drawable mid-animation.
    animator.end()
  }
}
