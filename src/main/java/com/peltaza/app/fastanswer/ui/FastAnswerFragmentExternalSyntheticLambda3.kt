/*
 * Runs one of five posted actions, chosen by the classId the constructor sets: closing the
 * fast-answer fragment, starting a loader's Lottie animation, fading out a TextView, moving a
 * promo item's tooltip, or pulsing a continue button. Only the tooltip case has logic of its own:
 * it resets the tooltip, then starts a slide and a background animation together and records them
 * on the view.
 */
package com.peltaza.app.fastanswer.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.payment.dialog.loader.LoaderPulsarFacesView
import com.peltaza.app.presentation.ui.views.widgets.mixviews.v2.PromoV2ItemView
import com.peltaza.app.presentation.ui.views.widgets.mixviews.v2.TooltipMoveEndListener
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.pxToDp
import com.peltaza.app.ui.widget.button.PulsingContinueButton

// Runnable shared by several screens; classId selects which target's handling runs.
class FastAnswerFragmentExternalSyntheticLambda3 : Runnable {
    @JvmField
    val classId: Int

    @JvmField
    val target: Any

    constructor(view: TextView) {
        classId = 2
        target = view
    }

    constructor(fragment: FastAnswerFragment) {
        classId = 0
        target = fragment
    }

    constructor(view: LoaderPulsarFacesView) {
        classId = 1
        target = view
    }

    constructor(view: PromoV2ItemView) {
        classId = 3
        target = view
    }

    constructor(button: PulsingContinueButton) {
        classId = 4
        target = button
    }

    override fun run() {
        when (classId) {
            0 -> (target as FastAnswerFragment).closeFragment()
            1 -> (target as LoaderPulsarFacesView).lottieAnimationView.playAnimation()
            2 -> (target as TextView).animAlpha(false)
            3 -> {
                val view = target as PromoV2ItemView
                // When the tooltip is disabled, this run does nothing.
                if (view.isTooltipEnabled()) {
                    // Earlier animations are cleared and alpha restored to 1, so each run starts
                    // from a fully visible tooltip.
                    view.clearTooltipAnimation()
                    view.viewTooltip.alpha = 1.0f
                    val layoutParams = view.viewTooltip.layoutParams as FrameLayout.LayoutParams
                    val pxToDp = view.context.pxToDp(layoutParams.bottomMargin)
                    view.context.pxToDp(view.ivToolTipArrow.height)
                    // Slides from the tooltip's top down by half its height plus the bottom margin
                    // in dp plus 8; e.g. top 100, height 41 and a margin of 10 dp give 100 to 100
                    // + 20 + 10 + 12 - 4 = 138, the half height using integer division.
                    val animator = ObjectAnimator.ofFloat(
                        view.viewTooltip,
                        View.TRANSLATION_Y,
                        view.viewTooltip.top.toFloat(),
                        view.viewTooltip.top.toFloat() + view.viewTooltip.height / 2 + (pxToDp + 12) - 4
                    )
                    animator.interpolator = AccelerateDecelerateInterpolator()
                    animator.duration = 350L
                    // The slide runs from 1000 ms to 1350 ms after start; the background animator
                    // starts at 1250 ms, so the two overlap for the slide's last 100 ms.
                    animator.startDelay = 1000L
                    animator.addListener(TooltipMoveEndListener(view))
                    val animator2 = ObjectAnimator.ofInt(
                        view.viewTooltip,
                        "backgroundResource",
                        R.drawable.bg_mix_limit_tooltip_adjusted_violet,
                        R.drawable.bg_mix_limit_tooltip_adjusted_violet
                    )
                    animator2.startDelay = 1250L
                    animator2.duration = 250L
                    animator2.interpolator = AnticipateInterpolator(0.8f)
                    val set = AnimatorSet()
                    // Both animators start from the same moment, so each one's startDelay alone
                    // sets when it begins.
                    set.playTogether(animator, animator2)
                    set.start()
                    view.animationsList.add(animator)
                    view.animationsList.add(set)
                }
            }
            else -> (target as PulsingContinueButton).playPulsAnimation()
        }
    }
}
