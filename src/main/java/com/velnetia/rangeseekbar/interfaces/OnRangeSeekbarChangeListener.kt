package com.velnetia.rangeseekbar.interfaces

/**
 * Told the selected range each time it changes, while the user drags and when the range is set.
 */
fun interface OnRangeSeekbarChangeListener {
    fun valueChanged(minValue: Number, maxValue: Number)
}
