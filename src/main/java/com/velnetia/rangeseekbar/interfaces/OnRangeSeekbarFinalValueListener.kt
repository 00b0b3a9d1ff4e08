package com.velnetia.rangeseekbar.interfaces

/**
 * Told the selected range when the user lets go of a thumb.
 */
fun interface OnRangeSeekbarFinalValueListener {
    fun finalValue(minValue: Number, maxValue: Number)
}
