package com.peltaza.app.presentation.ui.utils.inapp

import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.anko.PeltazaDrawable
import com.peltaza.app.ui.anko.colorRes
import org.jetbrains.anko.dip

/**
 * Styles a drawable with the red color and rounded corners, resolved from the text view's context.
 */
class ExperienceSpentJoingDrawable(
    private val textView: TextView
) : (PeltazaDrawable) -> Unit {

    override fun invoke(drawable: PeltazaDrawable) {
        drawable.stateColor = textView.colorRes(R.color.red)
        // The dip result is an Int and is converted to Float for stateCornerRadius.
        drawable.stateCornerRadius = textView.context.dip(10).toFloat()
    }

}
