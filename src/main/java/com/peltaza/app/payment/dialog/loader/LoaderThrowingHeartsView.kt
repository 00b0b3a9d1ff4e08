/*
 * Shows a payment loader with a looping Lottie heart animation and, depending on the style, no
 * title, a fixed two-line title or a title that changes its text in steps. The view inflates its
 * layout first and then looks up the root container, the Lottie view and the title container,
 * which every later method uses. The newInstance method is the entry point: it sets the
 * background, builds the title and picks the Lottie asset by style, then starts the animation.
 * Animated titles chain transitions: ShowTransition shows the first step, and when that transition
 * ends it runs ShowSecondStepTitle. The animation is cancelled when the view leaves the window.
 */
package com.peltaza.app.payment.dialog.loader

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.peltaza.app.R
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.animations.transition.ChangeText
import com.peltaza.app.ui.widget.CornersFrameLayout

class LoaderThrowingHeartsView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLoaderViewComponent(context, set, defStyleAttr) {

    /**
     * These three views are assigned once in init from the inflated layout, so init must inflate
     * before any lookup.
     */
    val throwingHeartsRootContainer: ViewGroup
    val lottieAnimationView: LottieAnimationView
    val throwingHeartsTitleContainer: CornersFrameLayout

    init {
        // Passing this as the root attaches the layout's children here, which lets the
        // findViewById calls below find them.
        inflate(context, R.layout.loader_throwing_hearts, this)
        throwingHeartsRootContainer = findViewById(R.id.throwing_root_container)
        lottieAnimationView = findViewById(R.id.throwing_hearts_lottie)
        throwingHeartsTitleContainer = findViewById(R.id.throwing_hearts_title_container)
    }


    /**
     * Builds the title for the animated styles: a bold 17sp text centred in the rounded container,
     * 44dp from each side and 32dp from the top. Posting ShowTransition starts the step chain
     * after the view is attached. For a style without ANIM in its name, the background is left
     * unchanged and the text is black.
     */
    fun createAnimatedTitleView(style: Style) {
        throwingHeartsTitleContainer.setCorners(8f)
        (throwingHeartsTitleContainer.layoutParams as? ConstraintLayout.LayoutParams).also {
            it?.width = MATCH_PARENT
            it?.height = WRAP_CONTENT
            // viewDpToPx and context.dpToPx give the same value, so the left and right margins
            // match.
            it?.setMargins(viewDpToPx(44f), viewDpToPx(32f), context.dpToPx(44f), 0)
            if (it != null) {
                throwingHeartsTitleContainer.layoutParams = it
            }
        }

        when(style) {
            Style.LIGHT, Style.LIGHT_WITH_ANIM_TITLE -> {
                throwingHeartsTitleContainer.setBackgroundColor(Color.parseColor("#f7f7f7"))
            }
            Style.DARK, Style.DARK_WITH_ANIM_TITLE -> {
                throwingHeartsTitleContainer.setBackgroundColor(Color.parseColor("#80000000"))
            }
            else -> {}
        }

        TextView(context).apply {
            text = context.getString(R.string.loader_hearts_preferences)
            textSize = 17f
            gravity = Gravity.CENTER
            val color = when (style) {
                Style.LIGHT, Style.LIGHT_WITH_ANIM_TITLE -> Color.BLACK
                Style.DARK, Style.DARK_WITH_ANIM_TITLE -> Color.WHITE
                else -> Color.BLACK
            }
            setTextColor(color)
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
                setMargins(0, viewDpToPx(20f), 0, context.dpToPx(20f))
            }
        }.also {
            // The old children are cleared so that repeated calls do not stack titles.
            throwingHeartsTitleContainer.removeAllViews()
            throwingHeartsTitleContainer.addView(it)
            // The transition is posted instead of run here, so it begins after the text view has
            // been added and the current work on the UI thread is done.
            it.post(ShowTransition(it))
        }
    }

    /**
     * Each call makes a fresh ChangeText transition that waits 2000ms and then runs for 300ms. For
     * example, a title set at time 0 begins to change at about 2000ms and finishes at about
     * 2300ms, and only then does onEnd run. A null onEnd ends the chain.
     */
    fun getChangeAlphaTextTransition(onEnd: (() -> Unit)?): Transition {
        val changeText = ChangeText()
        changeText.changeBehavior = 3
        changeText.setStartDelay(2000L)
        changeText.setDuration(300L)
        changeText.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                onEnd?.invoke()
                // The listener removes itself, so onEnd runs at most once for this transition.
                transition.removeListener(this)
            }

            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        return changeText
    }

    // Switches the title to the first step, then to the second step once the transition ends.
    private inner class ShowTransition(private val titleView: TextView): () -> Unit {

        override fun invoke() {
            // beginDelayedTransition must come before the text is set, so the transition records
            // the old text as its start value and animates the change to the first-step string.
            val changeText = getChangeAlphaTextTransition(ShowSecondStepTitle(titleView))
            TransitionManager.beginDelayedTransition(this@LoaderThrowingHeartsView, changeText)
            titleView.text = context.getString(R.string.loader_matches_simple_first_step)
        }
    }

    /**
     * This is the last step of the chain: it passes null as onEnd, so no further transition
     * follows.
     */
    private inner class ShowSecondStepTitle(private val titleView: TextView): () -> Unit {

        override fun invoke() {
            // This transition is also delayed by 2000ms, so the second-step text finishes about
            // 2.3s after the first step ends.
            val changeText = getChangeAlphaTextTransition(null)
            TransitionManager.beginDelayedTransition(this@LoaderThrowingHeartsView, changeText)
            titleView.text = context.getString(R.string.loader_matches_simple_second_step)
        }
    }

    /**
     * Builds the fixed title used by LIGHT_WITH_TITLE and DARK_WITH_TITLE: a bold "please wait"
     * line above a smaller, faded "processing" line. Only the top margin is changed, so width,
     * height and side margins come from the layout.
     */
    fun initTitleView(style: Style) {
        throwingHeartsTitleContainer.setCorners(8f)
        (throwingHeartsTitleContainer.layoutParams as? ConstraintLayout.LayoutParams).also {
            it?.topMargin = viewDpToPx(32f)
            if (it != null) {
                throwingHeartsTitleContainer.layoutParams = it
            }
        }

        // Every branch of the when assigns all three values exactly once, because Kotlin requires
        // it; a new branch must set each of them.
        val textColor: Int
        val subtitleAlpha: Float
        val subtitleColor: Int

        when(style) {
            Style.LIGHT, Style.LIGHT_WITH_TITLE -> {
                textColor = Color.BLACK
                subtitleAlpha = 0.7f
                subtitleColor = Color.BLACK
                throwingHeartsTitleContainer.setBackgroundColor(Color.parseColor("#f7f7f7"))
            }
            Style.DARK, Style.DARK_WITH_TITLE -> {
                textColor = Color.WHITE
                // Dark styles fade the subtitle to 0.5 and light styles to 0.7. For example,
                // DARK_WITH_TITLE gives white text with a subtitle at half opacity.
                subtitleAlpha = 0.5f
                subtitleColor = Color.WHITE
                throwingHeartsTitleContainer.setBackgroundColor(Color.parseColor("#80000000"))
            }
            else -> {
                textColor = Color.BLACK
                subtitleAlpha = 0.5f
                subtitleColor = Color.BLACK
            }
        }

        // Removing the old children first keeps only one title block in the container.
        throwingHeartsTitleContainer.removeAllViews()
        throwingHeartsTitleContainer.addView(
            LinearLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
                orientation = LinearLayout.VERTICAL
                addView(
                    TextView(context).apply {
                        setTextColor(textColor)
                        textSize = 17f
                        text = context.getString(R.string.billing_loader_dialog_please_wait_content)
                        gravity = Gravity.CENTER_HORIZONTAL
                        typeface = Typeface.create("sans-serif", Typeface.BOLD)
                        layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            setMargins(viewDpToPx(32f), viewDpToPx(10f), context.dpToPx(32f), 0)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }
                )
                addView(
                    TextView(context).apply {
                        text = context.getString(R.string.billing_loader_dialog_processing_content)
                        setTextColor(subtitleColor)
                        alpha = subtitleAlpha
                        gravity = Gravity.CENTER_HORIZONTAL
                        textSize = 12f
                        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                            setMargins(viewDpToPx(16f), viewDpToPx(2f), viewDpToPx(16f), context.dpToPx(10f))
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }
                )
            }
        )
    }

    /**
     * The Lottie animation repeats forever, so it is cancelled here before detaching; otherwise it
     * would keep running after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        lottieAnimationView.cancelAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * LIGHT and DARK have no title, the WITH_TITLE pair uses initTitleView, and the
     * WITH_ANIM_TITLE pair uses the stepped title. Each LIGHT style uses the light asset on white,
     * and each DARK style uses the dark asset on the dark gradient.
     */
    enum class Style {
        LIGHT,
        DARK,
        LIGHT_WITH_TITLE,
        DARK_WITH_TITLE,
        LIGHT_WITH_ANIM_TITLE,
        DARK_WITH_ANIM_TITLE
    }

    companion object {
        /**
         * Creates the view and configures it by style. The when both applies the background and
         * title and returns the asset path. firstStep is read only for LIGHT_WITH_ANIM_TITLE.
         */
        fun newInstance(
            context: Context,
            loaderStyle: Style,
            firstStep: Boolean?
        ): LoaderThrowingHeartsView {
            val instance = LoaderThrowingHeartsView(context, null)
            with(instance) {
                // The when covers every Style with no else branch, so adding a Style value
                // requires a new branch here.
                val resource: String = when (loaderStyle) {
                    Style.LIGHT -> {
                        throwingHeartsRootContainer.setBackgroundColor(Color.WHITE)
                        // Untitled styles hide the title container; the titled styles below make
                        // it visible again.
                        throwingHeartsTitleContainer.gone()
                        "lottie/throwing_hearts_light.json"
                    }
                    Style.DARK -> {
                        throwingHeartsRootContainer.setBackgroundResource(R.drawable.bg_loader_grad_dark)
                        throwingHeartsTitleContainer.gone()
                        "lottie/throwing_hearts_dark.json"
                    }
                    Style.LIGHT_WITH_TITLE -> {
                        throwingHeartsRootContainer.setBackgroundColor(Color.WHITE)
                        throwingHeartsTitleContainer.visible()
                        initTitleView(loaderStyle)
                        "lottie/throwing_hearts_light.json"
                    }
                    Style.DARK_WITH_TITLE -> {
                        throwingHeartsRootContainer.setBackgroundResource(R.drawable.bg_loader_grad_dark)
                        throwingHeartsTitleContainer.visible()
                        initTitleView(loaderStyle)
                        "lottie/throwing_hearts_dark.json"
                    }
                    Style.LIGHT_WITH_ANIM_TITLE -> {

                        throwingHeartsRootContainer.setBackgroundColor(Color.WHITE)
                        throwingHeartsTitleContainer.visible()

                        // When firstStep is true, the first-step text is shown at once, large and
                        // 80dp from the top, and only the change to the second step is animated.
                        // When it is null or false, the full chain runs through
                        // createAnimatedTitleView.
                        if (firstStep == true) {
                            (throwingHeartsTitleContainer.layoutParams as? ConstraintLayout.LayoutParams).also {
                                it?.width = MATCH_PARENT
                                it?.height = WRAP_CONTENT
                                it?.setMargins(viewDpToPx(44f), viewDpToPx(80f), context.dpToPx(44f), 0)
                                if (it != null) {
                                    throwingHeartsTitleContainer.layoutParams = it
                                }
                            }
                            TextView(context).apply {
                                text = context.getString(R.string.loader_matches_simple_first_step)
                                setTextColor(Color.BLACK)
                                gravity = Gravity.CENTER
                                textSize = 32f
                                // The height is fixed at two lines whatever the length of the
                                // text.
                                setLines(2)
                                typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
                                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                    gravity = Gravity.CENTER
                                }
                            }.also {
                                throwingHeartsTitleContainer.removeAllViews()
                                throwingHeartsTitleContainer.addView(it)
                                it.post(ShowSecondStepTitle(it))
                            }

                        } else {
                            createAnimatedTitleView(loaderStyle)
                        }
                        "lottie/throwing_hearts_light.json"
                    }
                    Style.DARK_WITH_ANIM_TITLE -> {
                        throwingHeartsRootContainer.setBackgroundResource(R.drawable.bg_loader_grad_dark)
                        throwingHeartsTitleContainer.visible()
                        // Unlike the light variant, this style ignores firstStep and always runs
                        // the full chain.
                        createAnimatedTitleView(loaderStyle)
                        "lottie/throwing_hearts_dark.json"
                    }
                }

                // The asset path is loaded, set to repeat without end and played;
                // onDetachedFromWindow stops it.
                lottieAnimationView.setAnimation(resource)
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                lottieAnimationView.playAnimation()
            }
            return instance
        }
    }
}
