/*
 * A shared, stateless styler that makes a PeltazaDrawable an oval with one fixed colour, so a
 * single instance can serve every caller.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.peltaza.app.ui.anko.PeltazaDrawable

object UniversalContentImageDrawable : (PeltazaDrawable) -> Unit {

    override fun invoke(drawable: PeltazaDrawable) {
        drawable.stateShape = GradientDrawable.OVAL
        drawable.stateColor = Color.parseColor("#ece6f9")
    }

}
