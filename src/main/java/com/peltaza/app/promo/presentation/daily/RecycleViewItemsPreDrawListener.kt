/*
 * Animates the feature items and then the stat card, once, on the first pre-draw after it is
 * registered.
 */
package com.peltaza.app.promo.presentation.daily

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.facebook.common.R
import com.peltaza.app.ui.animations.AppInterpolators
import org.jetbrains.anko.dip

internal class RecycleViewItemsPreDrawListener constructor(
    private val recyclerView: RecyclerView,
    private val fragment: DailyPackWithValueOnStartFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removed first so the animation starts only on this first pre-draw.
        recyclerView.viewTreeObserver.removeOnPreDrawListener(this)

        val set = AnimatorSet()
        // Each child fades from its current alpha to 1 while rising from 48dp below its place, or
        // 100px without a context, with an overshoot. Each takes 250 ms and starts 150 ms after
        // the previous one, so the third item starts at 300 ms.
        val animators = (0..recyclerView.childCount - 1).map {

            val child = recyclerView.getChildAt(it)
            val animatorAlpha = ObjectAnimator.ofFloat(child, View.ALPHA, child.alpha, 1f)

            val dropDown = recyclerView.context?.let { context -> context.dip(48).toFloat() } ?: 100f
            val animatorY = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, dropDown, 0f)
            animatorY.interpolator = OvershootInterpolator(3.0f)
            val animationSet = AnimatorSet()
            animationSet.playTogether(animatorAlpha, animatorY)
            animationSet.duration = 250
            animationSet.startDelay = (it * 150).toLong()

            animationSet
        }

        set.playTogether(animators)
        set.start()

        // The stat card waits half the total stagger: 4 items give 300 ms, and no items give no
        // delay.
        val delay = (animators.size * 150L / 2L)
        fragment.cardViewStat?.let {
            val animatorAlpha = ObjectAnimator.ofFloat(it, View.ALPHA, 1f)
            // The card rises from 300px below over 350 ms while fading to full opacity.
            val animatorY = ObjectAnimator.ofFloat(it, View.TRANSLATION_Y, 300f, 0f)
            val animationSet = AnimatorSet()
            animationSet.startDelay = delay
            animationSet.duration = 350
            animationSet.playTogether(animatorAlpha, animatorY)
            animationSet.interpolator = AppInterpolators.animRapidInterpolator
            animationSet.start()
        }
        // Returning true lets this frame draw.
        return true
    }

}
