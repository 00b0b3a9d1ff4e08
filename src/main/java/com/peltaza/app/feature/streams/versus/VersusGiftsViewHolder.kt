/*
 * Holds the views for a versus gift animation. clear() cancels both animations. The small gift
 * becomes invisible and keeps its layout space, while the full-screen gift and the combo counter
 * become gone.
 */
package com.peltaza.app.feature.streams.versus

import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import com.airbnb.lottie.LottieAnimationView

class VersusGiftsViewHolder(
    val lottieGift: LottieAnimationView,
    val comboCounter: TextView,
    val fullScreenGift: LottieAnimationView,
) {

    fun clear() {
        lottieGift.isInvisible = true
        lottieGift.cancelAnimation()
        fullScreenGift.isGone = true
        fullScreenGift.cancelAnimation()
        comboCounter.isGone = true
    }
}
