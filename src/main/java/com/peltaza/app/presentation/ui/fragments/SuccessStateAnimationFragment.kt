/*
 * Plays a full-screen success overlay made of a dimmed backdrop, a centred message and a Lottie
 * animation, all built in code with Anko. onCreateView creates the views in a hidden state.
 * onViewCreated fades the backdrop in over 300 ms, then grows the text and starts the animation
 * together. When playback ends, the animation listener invokes onAnimationFinish.
 */
package com.peltaza.app.presentation.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SuccessStateAnimationFragment : Fragment() {
    /**
     * Read from the "ARG_TAG_TEXT" argument on first use, when the text view is built; empty when
     * absent.
     */
    private val successStateText by lazy {
        arguments?.getString("ARG_TAG_TEXT") ?: ""
    }

    //region View-related properties
    private lateinit var vgRoot : ViewGroup
    private lateinit var viewOverlay : View
    private lateinit var tvText : AppCompatTextView
    private lateinit var lottieAnimationView: LottieAnimationView
    //endregion

    val animationFile = "lottie/success_state.json"

    /**
     * Defaults to a no-op, so playback still runs when no caller assigns it; assign it before the
     * animation ends.
     */
    var onAnimationFinish : () -> Unit = {}


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UI {
            frameLayout {
                // The root takes clicks and focus so touches don't reach the views under the
                // overlay.
                isClickable = true
                isFocusable = true

                viewOverlay = view {
                    backgroundColor = color("#c0000000")
                    // Invisible until onViewCreated fades it in.
                    alpha = 0f
                }.lparams(matchParent, matchParent)

                lottieAnimationView = ankoView({ LottieAnimationView(it) }, 0) {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setAnimation(animationFile)
                    // The caller hears once the Lottie playback has run to its end.
                    addAnimatorListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) = onAnimationFinish()
                    })
                }.lparams(matchParent, matchParent){gravity = Gravity.CENTER}

                tvText = ankoView({ AppCompatTextView(it) }, 0) {
                    // Shadow with a 4 dp radius, offset 2 dp downward.
                    setShadowLayer(dip(4).toFloat(), 0f, dip(2).toFloat(), color("#80000000"))
                    text = successStateText
                    textColor = colorRes(R.color.white)
                    typeface = font(R.font.roboto_bold)
                    textSize = 24f
                    gravity = Gravity.CENTER
                    // Zero scale hides the text until the animator in onViewCreated grows it to 1.
                    scaleX = 0f
                    scaleY = 0f
                }.lparams(matchParent, wrapContent){
                    horizontalMargin = dip(16)
                    gravity = Gravity.CENTER
                }
            }.also {
                vgRoot = it
            }
        }.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports this screen name to analytics.
        AnalyticsLogger.setCurrentScreen(activity, "SuccessStateAnimationFragment")

        // Text scaling and Lottie playback both wait for this 300 ms fade, so the text reaches
        // full size 600 ms after the view is created.
        viewOverlay.animate()
            .alpha(1f)
            .setDuration(300)
            .withEndAction {
                tvText.animate().scaleX(1f).scaleY(1f).setDuration(300)
                lottieAnimationView.playAnimation()
            }

    }
}
