package com.peltaza.app.presentation.ui.utils.inapp

import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.anko.PeltazaDrawable
import com.peltaza.app.ui.anko.colorRes
import org.jetbrains.anko.dip

/**
 * Same corner radius as the red variant; only the color differs (black).
 */
class FeatureDrawable(
    private val textView: TextView
) : (PeltazaDrawable) -> Unit {

    override fun invoke(drawable: PeltazaDrawable) {
        drawable.stateColor = textView.colorRes(R.color.black)
        // The dip result is an Int and is converted to Float.
        drawable.stateCornerRadius = textView.context.dip(10).toFloat()
    }

}
