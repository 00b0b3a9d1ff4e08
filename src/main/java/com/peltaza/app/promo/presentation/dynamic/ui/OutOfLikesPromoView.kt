/*
 * Builds and runs a full-screen promo that offers a bundle with a countdown to the offer's end and
 * close and continue buttons, topped by either a reaction emoji or a Lottie animation. createView
 * inflates the layout and caches its child views in nullable fields. onViewAppeared then fills in
 * the texts, wires clicks to the PromoListener and starts the countdown. onDestroy cancels the
 * timer and the Lottie animation. The show and close animations act on the cached root layout, and
 * each invokes its callback at once when that layout was never found.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.promo.presentation.dynamic.util.DisclaimerUtils
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import com.peltaza.app.ui.widget.image.IconOrEmojiView
import org.jetbrains.anko.AnkoContext
import java.util.Locale

class OutOfLikesPromoView(
    private val promoOffer: PromoOffer,
    private val promoListener: DynamicPromoView.PromoListener
) : BaseDynamicPromoViewAnkoComponent() {
    /**
     * Created only in onViewAppeared, and only when the offer's end lies in the future; onDestroy
     * cancels it so ticks stop touching the views.
     */
    private var timer: CountDownTimer? = null
    /**
     * Root ConstraintLayout; it stays null until createView runs, and both animation methods skip
     * straight to their callback while it is null.
     */
    private var parent: ConstraintLayout? = null
    private var lottieView: LottieAnimationView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var tvTimer: TextView? = null
    private var reactionView: IconOrEmojiView? = null
    private var btnClose: Button? = null
    private var btnContinue: PulsingContinueButton? = null

    private var tvSecuredText: TextView? = null
    private var tvDisclaimer: TextView? = null
    private var tvTerms: TextView? = null

    override fun isNeedUseCustomShowAnimation(): Boolean = true

    override fun createView(ui: AnkoContext<ViewGroup>): View {
        // Inflated without attaching to ui.owner; the returned view is left for the caller to
        // attach.
        val rootView = LayoutInflater.from(ui.ctx).inflate(R.layout.view_out_of_like_promo_countdown, ui.owner, false)

        parent = rootView.findViewById(R.id.parent)
        lottieView = rootView.findViewById(R.id.lottieView)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        tvDescription = rootView.findViewById(R.id.tvDescription)
        tvTimer = rootView.findViewById(R.id.tvTimer)
        btnClose = rootView.findViewById(R.id.btnClose)
        btnContinue = rootView.findViewById(R.id.btnContinue)
        tvSecuredText = rootView.findViewById(R.id.tvSecuredText)
        tvDisclaimer = rootView.findViewById(R.id.tvDisclaimer)
        tvTerms = rootView.findViewById(R.id.tvTerms)
        reactionView = rootView.findViewById(R.id.reactionView)

        // When the listener supplies reactions, the like1 emoji is shown instead of the Lottie
        // animation, or an empty string if like1 or its emoji is missing; otherwise the Lottie
        // view is shown and played.
        promoListener.reactions?.also { reactions ->
            reactionView?.visible()
            lottieView?.gone()

            reactionView?.emojiTextSize = 42.sp
            reactionView?.content = reactions.like1?.emoji ?: ""
        } ?: run {
            reactionView?.gone()
            lottieView?.visible()

            if (rootView.context.isLowScreenHeight()) {
                lottieView?.layoutParams?.let {
                    // Halves the animation's size on short screens, so 200 by 200 px becomes 100
                    // by 100 px; reassigning layoutParams makes the new size take effect.
                    it.height /= 2
                    it.width /= 2

                    lottieView?.layoutParams = it
                }

                lottieView?.translationY = 0f

                // Clones the current constraints, sets the animation's vertical bias to 0 so it
                // sits at the top of its vertical constraint range, and applies the result back to
                // the same layout.
                val constraints = ConstraintSet()
                constraints.clone(parent)
                constraints.getConstraint(R.id.lottieView).layout.let { layout ->
                    layout.verticalBias = 0f
                }
                constraints.applyTo(parent)

                parent?.postInvalidate()
            }

            lottieView?.playAnimation()
        }

        return rootView
    }

    override fun onDestroy() {
        timer?.cancel()
        lottieView?.cancelAnimation()
    }

    override fun onViewAppeared(promoView: View) {
        // The first bundle of the sorted list is reported as preselected, and its disclaimer and
        // terms settings drive what is shown below the buttons.
        promoOffer.sortedFirstBundle?.also { bundle ->
            promoListener.onBundleSelectOnStart(bundle)

            val disclaimerText = DisclaimerUtils.getDisclaimerTextForPromo(promoView.context, bundle)
            // Hidden when the disclaimer text is null or empty; the terms link stays hidden when
            // the bundle has no disclaimer.
            tvDisclaimer?.setVisible(disclaimerText != null && disclaimerText.isNotEmpty())
            tvDisclaimer?.text = disclaimerText

            tvTerms?.setVisible(bundle.disclaimer?.showTerms ?: false)
            tvTerms?.onSingleClick {
                promoListener.onTermsClick()
            }
        }

        tvSecuredText?.also {
            val text = promoView.context.getString(R.string.payment_policy_secured_google_play_label_text)

            tvSecuredText?.text = text
        }
        tvSecuredText?.setVisible(promoOffer.withSecurityText)

        btnClose?.onSingleClick {
            promoListener.onClickClosePromo()
        }

        btnContinue?.onSingleClick {
            promoListener.onClickContinueButton()
        }

        // The device clock is shifted by AppServerDate.diff to match server time, and endTs is
        // converted from seconds to milliseconds; with endTs 1000 and now 995_500 ms, periodMs is
        // 4_500.
        val now = System.currentTimeMillis() + AppServerDate.diff
        val endTs = promoOffer.endTs * 1000L
        val periodMs = endTs - now

        // An offer that has already ended, or ends exactly now, shows the default timer text and
        // starts no timer.
        if (periodMs <= 0L) {
            tvTimer?.text = tvTimer?.string(R.string.common_timer_default_time)
        } else {
            timer = object : CountDownTimer(periodMs, 1000L) {
                override fun onFinish() {
                    tvTimer?.text = tvTimer?.string(R.string.common_timer_default_time)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // With millisUntilFinished 3_725_400, time is 3725, hours 1, minutes (3725 -
                    // 3600) / 60 = 2 and seconds 5, giving "01:02:05"; hours are not capped, so
                    // long periods print more than two hour digits.
                    val time = (millisUntilFinished / 1000).toInt()

                    val hours = time / 3600
                    val minutes = (time - hours * 60 * 60) / 60
                    val seconds = time - hours * 60 * 60 - minutes * 60
                    tvTimer?.text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                }
            }
            timer?.start()
        }

        tvTitle?.text = promoOffer.title
        tvDescription?.text = promoOffer.subtitle

        // A null or empty title from the offer falls back to the R.string.close resource; the
        // continue button falls back to R.string.continue_ the same way.
        val closeButtonTitle = if (!promoOffer.closeButtonTitle.isNullOrEmpty()) {
            promoOffer.closeButtonTitle
        } else {
            btnClose?.string(R.string.close)
        }
        btnClose?.text = closeButtonTitle

        val continueButtonTitle = if (!promoOffer.continueButtonTitle.isNullOrEmpty()) {
            promoOffer.continueButtonTitle
        } else {
            btnContinue?.string(R.string.continue_)
        }
        btnContinue?.setText(continueButtonTitle?.toString())
    }

    override fun playCloseAnimation(onCloseFinished: () -> Unit) {
        parent?.also {
            // Fades the root out over 400 ms, and withEndAction runs onCloseFinished once the fade
            // ends.
            it.animate()
                .alpha(0f)
                .setDuration(400)
                .withEndAction(onCloseFinished)
                .start()
        } ?: let {
            onCloseFinished()
        }
    }

    override fun playShowAnimation(onAnimationFinishListener: () -> Unit) {
        parent?.also { view ->
            view.alpha = 0f

            val ctx = view.context
            val screenMiddleWidth = ctx.screenWidthPx() / 2f
            val screenMiddleHeight = ctx.screenHeightPx() / 2f
            // The pivot is the screen's centre, taken in the view's own coordinates, so the 1.3 to
            // 1 scale shrinks toward that point.
            view.pivotX = screenMiddleWidth
            view.pivotY = screenMiddleHeight
            val interpolator = PathInterpolator(0.52f, 0.0f, 0.15f, 1.01f)

            val alpha: ObjectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.3f, 1f)
            val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.3f, 1f)

            val animatorSet = AnimatorSet().apply {
                duration = 500L
                setInterpolator(interpolator)
                // Starts the Lottie animation as the entrance begins, then removes itself so it
                // fires only once.
                addListener(object : AbstractImplAnimatorListener() {
                    override fun onAnimationStart(animation: Animator?) {
                        lottieView?.playAnimation()
                        removeListener(this)
                    }
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    // The finish callback runs only after the scale and fade complete.
                    override fun onAnimationEnd(animator: Animator) {
                        onAnimationFinishListener.invoke()
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })

                // All three animators run in parallel and share the set's 500 ms duration and
                // curved interpolator.
                playTogether(alpha, scaleX, scaleY)
            }
            animatorSet.start()
        } ?: let {
            onAnimationFinishListener.invoke()
        }
    }
}
