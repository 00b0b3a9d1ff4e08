/*
 * Builds a loader screen that plays one of two bundled Lottie animations above a caption. Callers
 * use the factory loadLottieView, which creates the view (its init inflates the layout and finds
 * the animation view). The factory then picks the asset path and a square side length from the
 * style, applies both to the animation view's layout params, sets the title and starts playback.
 * Detaching the view cancels the animation.
 */
package com.peltaza.app.payment.dialog.loader

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import kotlin.math.roundToInt

internal class LoaderLottieView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val lottieAnimationView: LottieAnimationView

    init {
        inflate(context, R.layout.loader_lottie_view, this)
        lottieAnimationView = findViewById(R.id.lottie_animation_view)
    }

    /**
     * Cancelling here stops the animation from running on after the view is removed from its
     * window.
     */
    override fun onDetachedFromWindow() {
        lottieAnimationView.cancelAnimation()
        super.onDetachedFromWindow()
    }

    enum class Style {
        ROBOT,
        GOLDBERG
    }

    companion object {

        @JvmStatic
        fun loadLottieView(
            context: Context,
            style: Style,
            titleText: String
        ): View {
            val view = LoaderLottieView(context)

            // The asset path is resolved inside the app's assets folder by setAnimation below.
            val path: String = when (style) {
                Style.ROBOT -> "lottie/users_counter_loader.json"
                Style.GOLDBERG -> "lottie/goldberg_loader.json"
            }

            // The safe cast yields null if the inflated layout does not give the animation view
            // ConstraintLayout params; the bias and size assignments below are then skipped.
            val lottieAnimationViewParams: ConstraintLayout.LayoutParams? =
                view.lottieAnimationView.layoutParams as? ConstraintLayout.LayoutParams

            // ROBOT takes the screen width minus two 40 dp margins; for example, a 1080 px width
            // with 40 dp equal to 120 px gives 1080 − 240 = 840 px. GOLDBERG takes 65% of the
            // smaller screen side; for example, 1080×2340 gives 702 px.
            val animationViewSide: Int = when (style) {
                Style.ROBOT -> {
                    val maxSize = view.context.screenWidthPx() - view.context.dpToPx(40f) * 2
                    lottieAnimationViewParams
                        ?.verticalBias = 0.4f
                    maxSize
                }

                Style.GOLDBERG -> {
                    lottieAnimationViewParams
                        ?.verticalBias = 0.35f
                    (minOf(
                        view.context.screenWidthPx(),
                        view.context.screenHeightPx()
                    ) * 0.65).roundToInt()
                }
            }

            lottieAnimationViewParams
                ?.width = animationViewSide

            lottieAnimationViewParams
                ?.height = animationViewSide

            // Assigning the params back makes the view lay out again with the new bias and size.
            view.lottieAnimationView.layoutParams = lottieAnimationViewParams

            val titleTextView: TextView = view.findViewById(R.id.lottie_title)
            titleTextView.text = titleText

            view.lottieAnimationView.setAnimation(path)
            // Playback is posted to the view's queue instead of starting right away.
            view.lottieAnimationView.post {
                view.lottieAnimationView.playAnimation()
            }

            return view
        }
    }

}
