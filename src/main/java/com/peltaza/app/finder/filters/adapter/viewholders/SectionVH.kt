/*
 * Builds colour animators for a section row, each one switching between two fixed colours
 * depending on isNearBy. Each animator is returned unstarted, and every frame writes the
 * interpolated colour into a view inherited from BaseSectionVH. SectionVHNearByAnimatorListener
 * plays all three together.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import com.facebook.common.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener

class SectionVH(
    view: View,
    val eventListener: FinderFilterListener
) : BaseSectionVH(view) {

    /**
     * When isNearBy is true the root background goes from white to #F27503, and when it is false
     * it runs the other way.
     */
    fun cellRootAnimation(isNearBy: Boolean): ValueAnimator =
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            if (isNearBy) Color.WHITE else Color.parseColor("#F27503"),
            if (isNearBy) Color.parseColor("#F27503") else Color.WHITE,
        ).apply {
            addUpdateListener { animation -> cellRootView.setBackgroundColor(animation.animatedValue as Int) }
        }

    /**
     * Colours activeText: #8d8d8d to white when isNearBy is true, and white to #8d8d8d when it is
     * false.
     */
    fun subTitleAnimation(isNearBy: Boolean): ValueAnimator =
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            if (isNearBy) Color.parseColor("#8d8d8d") else Color.WHITE,
            if (!isNearBy) Color.parseColor("#8d8d8d") else Color.WHITE,
        ).apply {
            addUpdateListener { animation -> activeText.setTextColor(animation.animatedValue as Int) }
        }

    /**
     * Despite its name, this animates the text colour of subTitleView: black to white when
     * isNearBy is true, white to black otherwise.
     */
    fun titleAnimation(isNearBy: Boolean): ValueAnimator =
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            if (isNearBy) Color.BLACK else Color.WHITE,
            if (isNearBy) Color.WHITE else Color.BLACK,
        ).apply {
            // ArgbEvaluator yields a boxed Int colour, so the cast matches the values given to
            // ofObject.
            addUpdateListener { animation -> subTitleView.setTextColor(animation.animatedValue as Int) }
        }
}
