/*
 * Builds a registration-flow final screen whose single child is a loader view picked from the
 * final-screen data's loaderStyle number. Builder holds the gender and final-screen data, checks
 * both, creates the frame, inflates and configures the chosen loader, then replaces all children
 * with it. After adding the loader it posts a variant tag string to finalViewLiveData for
 * observers. Gender names are mapped onto the payment module's Gender type for loaders that need
 * it.
 */
package com.peltaza.app.regflow.constructor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.R
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.payment.data.Gender as PaymentGender
import com.peltaza.app.payment.dialog.loader.LoaderLottieView
import com.peltaza.app.payment.dialog.loader.LoaderMatchesSimple
import com.peltaza.app.payment.dialog.loader.LoaderPulsarFacesView
import com.peltaza.app.payment.dialog.loader.LoaderThrowingHeartsView
import com.peltaza.app.payment.dialog.loader.LoaderUsersGridView
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.widget.CornersFrameLayout
import kotlin.math.roundToInt

class RegmasterFinalView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
): FrameLayout(context, null, defStyle) {

    /**
     * Receives the variant tag posted by Builder.buildInflatedView; an empty string means no
     * special variant.
     */
    val finalViewLiveData = MutableLiveData<String>()

    init {
        // Makes transitions treat this frame and its loader as one unit rather than animating each
        // child separately.
        isTransitionGroup = true
        tag = this
    }

    /**
     * Both fields must be set before buildInflatedView, which throws IllegalArgumentException
     * naming the missing one.
     */
    class Builder {
        var finalScreen: RegflowData.RegflowFinalData? = null
        var gender: Gender? = null

        fun buildInflatedView(context: Context): RegmasterFinalView {
            val genderNonNull = gender ?: throw IllegalArgumentException("Gender must not be null")
            val finalScreenNonNull = finalScreen ?: throw IllegalArgumentException("FinalScreen value must not be null")
            return RegmasterFinalView(context).apply {
                // Styles 0 and 1 use the ROBOT and GOLDBERG Lottie loaders, 2 the users grid, 4
                // throwing hearts, 5 pulsar faces and 7 the simple matches loader; 3, 6 and any
                // other number fall to the ROBOT loader.
                val loaderView: View = when (finalScreenNonNull.loaderStyle) {
                    0 -> LoaderLottieView.loadLottieView(
                        context,
                        LoaderLottieView.Style.ROBOT,
                        finalScreenNonNull.title
                    )
                    1 -> LoaderLottieView.loadLottieView(
                        context,
                        LoaderLottieView.Style.GOLDBERG,
                        finalScreenNonNull.title
                    )
                    2 -> LoaderUsersGridView(context).apply {
                        // The common Gender is converted by its constant name, so only names that
                        // match exactly keep their meaning.
                        initUserGridView(LoaderUsersGridView.Style.FILTERS, toPaymentGender(genderNonNull.name))
                    }
                    4 -> LoaderThrowingHeartsView.newInstance(
                        context,
                        LoaderThrowingHeartsView.Style.LIGHT_WITH_ANIM_TITLE,
                        finalScreenNonNull.isBiggerText
                    )
                    5 -> LoaderPulsarFacesView(context).apply {
                        gender = toPaymentGender(genderNonNull.name)
                        val cornerLayout = findViewById<CornersFrameLayout>(R.id.pulsar_faces_corner_layout)
                        cornerLayout.setCorners(12f)
                        // The animation takes three quarters of the screen height, e.g. a 2000 px
                        // screen gives 1500 px, and the full screen width.
                        val animationHeight = (context.screenHeightPx() * 0.75).roundToInt()
                        // Ordinals 0, 1 and 2 pick the woman, men and non-binary files; any other
                        // ordinal also reuses the non-binary file.
                        when (gender.ordinal) {
                            0 -> lottieAnimationView.setAnimation("lottie/pulsar_lottie_woman.json")
                            1 -> lottieAnimationView.setAnimation("lottie/pulsar_lottie_men.json")
                            2 -> lottieAnimationView.setAnimation("lottie/pulsar_lottie_non_binary.json")
                            else -> lottieAnimationView.setAnimation("lottie/pulsar_lottie_non_binary.json")
                        }
                        // Safe cast: if the layout params are not ConstraintLayout params, both
                        // size assignments are skipped.
                        val params = lottieAnimationView.layoutParams as? ConstraintLayout.LayoutParams
                        params?.width = context.screenWidthPx()
                        params?.height = animationHeight
                        lottieAnimationView.layoutParams = params
                        // Queued with post so playback starts from the view's message queue rather
                        // than during setup.
                        lottieAnimationView.post { lottieAnimationView.playAnimation() }
                        findViewById<TextView?>(R.id.pulsar_faces_title_view)?.let { titleView ->
                            // Place the faces below the title once it has been laid out
                            titleView.post { cornerLayout.y = titleView.y + titleView.height }
                        }
                    }
                    7 -> LoaderMatchesSimple(
                        context
                    )
                    else -> {
                        LoaderLottieView.loadLottieView(
                            context,
                            LoaderLottieView.Style.ROBOT,
                            finalScreenNonNull.title
                        )
                    }
                }
                // Clears any existing children so the frame holds only the chosen loader.
                removeAllViews()
                addView(loaderView)
                // Tag describing the chosen loader variant, empty for the default ones
                val identifier = when (finalScreenNonNull.loaderStyle) {
                    // Only style 4 with bigger text and style 7 get tags; style 4 without bigger
                    // text gives an empty string.
                    4 -> if (finalScreenNonNull.isBiggerText) "type:biggerText" else ""
                    7 -> "type:simple"
                    else -> ""
                }
                // postValue delivers on the main thread later, so an observer registered right
                // after building still receives this latest value.
                finalViewLiveData.postValue(identifier)
            }
        }

        /**
         * Matches on the enum constant name; any name outside the four listed becomes OTHER.
         */
        private fun toPaymentGender(genderString: String): PaymentGender = when (genderString) {
            "MALE" -> PaymentGender.MALE
            "FEMALE" -> PaymentGender.FEMALE
            "NON_BINARY" -> PaymentGender.NON_BINARY
            "NONE" -> PaymentGender.NONE
            else -> PaymentGender.OTHER
        }
    }
}
