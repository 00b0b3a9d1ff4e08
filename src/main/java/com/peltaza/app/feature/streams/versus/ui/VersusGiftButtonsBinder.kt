/*
 * Inflates the versus gift buttons into a stream's ConstraintLayout and forwards their clicks to a
 * listener. There are two regular left/right gift buttons and two one-click gift containers.
 * bind() must run first: it inflates the layout once, caches the views in fields, then applies the
 * one-click gift icon and click handlers. A nested CountDownTimer reads the cached progress bars
 * and containers, and starts a spring wobble on both containers while both combo bars sit at 0.
 * hideButtons() cancels the timer and animators and hides all four views.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.peltaza.app.R
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.glide

import timber.log.Timber

/**
 * streamRoot is both the parent the layout is attached to and the context used for inflating and
 * dp conversion.
 */
class VersusGiftButtonsBinder(
    private val streamRoot: ConstraintLayout,
    private val listener: OnVersusGiftBinderListener
) {

    /**
     * Null until the first bind(); the later fields are internal so the nested timer class can
     * read the views.
     */
    var leftGiftBtn: View? = null
    var rightGiftBtn: View? = null
    internal var leftOneClickGiftContainer: View? = null
    internal var leftOneClickGiftIcon: ImageView? = null
    internal var leftOneClickNextComboTextView: TextView? = null
    internal var leftOneClickComboProgressBar: ProgressBar? = null

    internal var rightOneClickGiftContainer: View? = null
    internal var rightOneClickGiftIcon: ImageView? = null
    internal var rightOneClickNextComboTextView: TextView? = null
    internal var rightOneClickComboProgressBar: ProgressBar? = null

    /**
     * Kept so hideButtons() can stop any running wobble; the animator fields are overwritten on
     * each qualifying tick.
     */
    internal var rotateAnimationTimer: CountDownTimer? = null
    internal var rotateLeftAnimator: SpringAnimation? = null
    internal var rotateRightAnimator: SpringAnimation? = null

    /**
     * A repeated call does not inflate again while the four checked views are cached. A null gift
     * leaves icons and one-click handlers as they were.
     */
    fun bind(oneClickGift: StreamGift?) {
        Timber.d("bind() called")

        if (leftGiftBtn == null
            || rightGiftBtn == null
            || leftOneClickGiftContainer == null
            || rightOneClickGiftContainer == null
        ) {
            // With attachToRoot true, inflate returns streamRoot itself. The findViewById lookups
            // below therefore search the whole stream root.
            LayoutInflater.from(streamRoot.context)
                .inflate(R.layout.stream_versus_gifts_btns, streamRoot, true)
                .also { root ->
                    leftGiftBtn = root.findViewById(R.id.versusLeftGiftBtn)
                    rightGiftBtn = root.findViewById(R.id.versusRightGiftBtn)

                    leftOneClickGiftContainer = root.findViewById(R.id.versusLeftOneClickGiftContainer)
                    leftOneClickGiftIcon = root.findViewById(R.id.versusLeftOneClickIcon)
                    leftOneClickNextComboTextView = root.findViewById(R.id.versusLeftNextComboCount)
                    leftOneClickComboProgressBar = root.findViewById(R.id.progressBarLeftCombo)

                    rightOneClickGiftContainer = root.findViewById(R.id.versusRightOneClickGiftContainer)
                    rightOneClickGiftIcon = root.findViewById(R.id.versusRightOneClickIcon)
                    rightOneClickNextComboTextView = root.findViewById(R.id.versusRightNextComboCount)
                    rightOneClickComboProgressBar = root.findViewById(R.id.progressBarRightCombo)

                    // Set listeners
                    leftGiftBtn?.setOnClickListener { listener.onLeftGiftClick() }

                    rightGiftBtn?.setOnClickListener { listener.onRightGiftClick() }
                }
        }

        // The gift is captured by each click lambda, so calling bind() with another gift points
        // both handlers at the new one.
        oneClickGift?.also { gift ->

            leftOneClickGiftIcon?.glide(gift.icon)
            rightOneClickGiftIcon?.glide(gift.icon)

            leftOneClickGiftContainer?.setOnClickListener { listener.onLeftOneClickGiftClick(gift) }
            rightOneClickGiftContainer?.setOnClickListener { listener.onRightOneClickGiftClick(gift) }
        }
    }

    /**
     * Views stay inflated and cached, so a later bind() skips inflation and does not make them
     * visible again.
     */
    fun hideButtons() {
        Timber.d("hideButtons() called $leftGiftBtn and $rightGiftBtn")

        // The timer is cancelled before the animators, so no further tick can start new ones after
        // they are stopped.
        rotateAnimationTimer?.cancel()
        rotateLeftAnimator?.cancel()
        rotateRightAnimator?.cancel()

        leftGiftBtn?.visibility = View.GONE
        rightGiftBtn?.visibility = View.GONE

        leftOneClickGiftContainer?.visibility = View.GONE
        rightOneClickGiftContainer?.visibility = View.GONE
    }

    /**
     * The one-click callbacks receive the gift from the latest bind() that passed a non-null gift.
     */
    interface OnVersusGiftBinderListener {
        fun onLeftGiftClick()
        fun onLeftOneClickGiftClick(oneClickGift: StreamGift)
        fun onRightGiftClick()
        fun onRightOneClickGiftClick(oneClickGift: StreamGift)
    }

    /**
     * Builds a fresh rotation spring that settles at 0 degrees. It starts from the view's current
     * rotation with a kick, so the view swings out and back. A damping of 0.2 leaves it
     * oscillating several times before it rests. The start velocity is 200 dp run through dpToPx,
     * taken as degrees per second. For example, if dpToPx returns 600, the spin starts at 600
     * degrees per second.
     */
    private fun createSpringAnimator(target: View?): SpringAnimation {
        val spring = SpringForce(0f).apply {
            dampingRatio = 0.2f
            stiffness = 200f
        }
        val startVelocity = streamRoot.context.dpToPx(200f)
        return SpringAnimation(target, DynamicAnimation.ROTATION, 0f).apply {
            setSpring(spring)
            setStartVelocity(startVelocity.toFloat())
        }
    }



    /**
     * Timer that drives the idle wobble. It stores new animators on the binder so hideButtons()
     * can cancel them.
     */
    class StartOneClickGiftSpringAnimation(
        private val countdownDurationMills: Long,
        private val countDownIntervalMills: Long,
        private val binder: VersusGiftButtonsBinder
    ) : CountDownTimer(countdownDurationMills, countDownIntervalMills) {

        override fun onTick(millisUntilFinished: Long) {
            // A null progress bar compares unequal to 0, so a missing bar blocks the wobble just
            // like a bar with progress.
            val isLeftComboProgress = binder.leftOneClickComboProgressBar?.progress == 0
            val isRightComboProgress = binder.rightOneClickComboProgressBar?.progress == 0
            if (isLeftComboProgress && isRightComboProgress) {
                // Skips the tick CountDownTimer fires at start. With 5000 ms and a 1000 ms
                // interval, that tick sees about 5000 left, which is not below 4000, so the
                // wobbling begins on the next tick.
                if (millisUntilFinished < countdownDurationMills - countDownIntervalMills) {
                    // Both sides get a new animator on the same tick, so they swing in step.
                    binder.rotateLeftAnimator = binder.createSpringAnimator(binder.leftOneClickGiftContainer)
                    binder.rotateLeftAnimator?.start()
                    binder.rotateRightAnimator = binder.createSpringAnimator(binder.rightOneClickGiftContainer)
                    binder.rotateRightAnimator?.start()
                }
            }
        }

        /**
         * Nothing runs at the end; new wobbles simply stop once the ticks run out.
         */
        override fun onFinish() {
        }
    }

}
