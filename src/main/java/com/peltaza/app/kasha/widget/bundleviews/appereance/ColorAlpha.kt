package com.peltaza.app.kasha.widget.bundleviews.appereance

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Color and alpha are kept apart until painting.
 */
class ColorAlpha(//used for output
    @ColorInt
    var color: Int = Color.GRAY,
    //Alpha only for internal use it's converted to paint alpha
    var alpha: Float = 1f
) {

    //return color with preset alpha
    fun getColorWithAlpha(baseColor: Int, alpha: Float): Int {
        val baseAlpha = Color.alpha(baseColor)
        // Scales the base color's own alpha by the argument, not by the alpha property: 200 at 0.5
        // gives 100.
        val adjustedAlpha = Math.round(baseAlpha * alpha)
        return Color.argb(
            adjustedAlpha,
            Color.red(baseColor),
            Color.green(baseColor),
            Color.blue(baseColor)
        )
    }

    //convert alpha to 255 scale
    fun getPaintAlpha(): Int = Math.floor((if (alpha >= 1) 255.0 else alpha * 256.0)).toInt()

    //use it only for internal purpose - to paint the color
    fun margeColorWithAlpha(): Int = ColorUtils.setAlphaComponent(color, getPaintAlpha())
}
