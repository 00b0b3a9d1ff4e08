package com.peltaza.app.ui.draw

import android.graphics.Paint

object TextDrawerUtils {

    /**
     * [paint] gives the font and the largest size; the text must fit [maxWidth] and its line
     * (descent minus ascent) must fit [maxHeight], both in px.
     */
    class FontSizeParameters(
        val paint: Paint,
        val maxWidth: Float,
        val maxHeight: Float,
        val text: String
    )

    private const val MIN_TEXT_SIZE = 1f

    /**
     * Largest text size, not above the paint's own, at which the text fits the parameters'
     * bounds, stepping down 0.5px at a time. The paint itself is left unchanged.
     */
    fun getFitFontSize(params: FontSizeParameters): Float {
        val probe = Paint(params.paint)
        var size = params.paint.textSize
        while (size > MIN_TEXT_SIZE) {
            probe.textSize = size
            val fits = probe.measureText(params.text) <= params.maxWidth &&
                probe.descent() - probe.ascent() <= params.maxHeight
            if (fits) return size
            size -= 0.5f
        }
        return MIN_TEXT_SIZE
    }
}
