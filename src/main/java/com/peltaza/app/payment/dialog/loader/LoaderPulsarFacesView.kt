/*
 * Loader view that inflates a faces layout into the BaseLoaderViewComponent container. It exposes
 * the Lottie view publicly so callers can set and play the animation, and it cancels that
 * animation on detach. The gender property starts at NONE and is not read here.
 */
package com.peltaza.app.payment.dialog.loader

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.payment.data.Gender

internal class LoaderPulsarFacesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLoaderViewComponent(context, attrs, defStyleAttr) {

    val lottieAnimationView: LottieAnimationView

    var gender: Gender = Gender.NONE

    init {
        inflate(context, R.layout.loader_pulsar_faces_view, this)

        lottieAnimationView = findViewById(R.id.lottie_pulsar_faces_view)
    }

    override fun onDetachedFromWindow() {
        lottieAnimationView.cancelAnimation()

        super.onDetachedFromWindow()
    }

}
