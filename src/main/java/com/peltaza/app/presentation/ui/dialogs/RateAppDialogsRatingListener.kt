/*
 * Copies the rating bar's value into the shared rateValue box that the click listener reads, and
 * makes the submit text clickable only for a nonzero rating.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.graphics.Color
import android.widget.RatingBar
import android.widget.TextView
import kotlin.jvm.internal.Ref
import timber.log.Timber

class RateAppDialogsRatingListener(
    val rateValue: Ref.IntRef,
    val ratingView: TextView
) :
    RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(rating: RatingBar, rate: Float, fromUser: Boolean) {
        // toInt truncates, so 3.5 becomes 3 and 0.5 becomes 0, which disables the button.
        rateValue.element = rating.rating.toInt()
        if (rateValue.element > 0) {
            ratingView.isClickable = true
            ratingView.setTextColor(Color.parseColor("#009688"))
        } else {
            ratingView.isClickable = false
            ratingView.setTextColor(Color.parseColor("#42000000"))
        }
        Timber.v("rating : " + rateValue.element)
    }
}
