package com.peltaza.app.presentation.ui.utils.inapp

import android.widget.TextView
import com.facebook.common.R.layout
import com.peltaza.app.R
import com.peltaza.app.ui.anko.PeltazaDrawable
import com.peltaza.app.ui.anko.colorRes

/**
 * Styles a drawable with the red color and rounded corners, resolved from the text view's context.
 */
class ExperienceSpentJoingDrawable(
    private val textView: TextView
) : (PeltazaDrawable) -> Unit {

    override fun invoke(drawable: PeltazaDrawable) {
        drawable.stateColor = textView.colorRes(R.color.red)
        // The layout.dip result is an Int and is converted to Float for stateCornerRadius.
        drawable.stateCornerRadius = layout.dip(textView.context, 10).toFloat()
    }

}
