/*
 * Passes animator frames to one of four kinds of target. An InputBackground gets alpha, corner
 * radius and stroke, matching its own listener. A function receives the animator itself. A section
 * view holder gets its subtitle text colour, and a seekbar gets its progress.
 */
package com.peltaza.app.feature.streams.utils

import android.animation.ValueAnimator
import android.graphics.Color
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVH
import com.peltaza.app.widget.seekbar.AllocatedSliderSeekbar

/**
 * Animation update listener that applies the animated value to the wrapped target, chosen by its type.
 */
class InputBackgroundAnimatorListener<T>(private val delegate: T) :
  ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator?) {
    when (delegate) {
      is InputBackground -> {
        delegate.alpha = animation!!.getAnimatedValue("alpha") as Int
        delegate.cornerRadius = animation.getAnimatedValue("cornerRadius") as Float
        // A missing stroke value falls back to width 0.
        val stroke = animation.getAnimatedValue("stroke") as? Int
        delegate.setStroke(stroke ?: 0, Color.WHITE)
      }
      
      is Function1<*, *> -> {
        @Suppress("UNCHECKED_CAST")
        val function = delegate as (ValueAnimator?) -> Unit
        function(animation)
      }
      
      is SectionVH -> {
        delegate.subTitleView.setTextColor(animation!!.animatedValue as Int)
      }
      
      is AllocatedSliderSeekbar -> {
        delegate.progress = animation!!.animatedValue as Int
      }
    }
  }
}
