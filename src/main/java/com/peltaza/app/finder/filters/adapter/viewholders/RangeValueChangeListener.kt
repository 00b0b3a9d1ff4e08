/*
 * Rewrites the range row's value label each time the seek bar reports new bounds, formatting them
 * as heights through the holder or showing the raw numbers.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import com.velnetia.rangeseekbar.interfaces.OnRangeSeekbarChangeListener

class RangeValueChangeListener(
    private val useHeightUnits: Boolean,
    private val viewHolder: RangeVH,
    private val unitSystem: Int
) : OnRangeSeekbarChangeListener {

    override fun valueChanged(minValue: Number, maxValue: Number) {
        if (useHeightUnits) {
            val min = viewHolder.correctHeightUnitSystemValue(unitSystem, minValue.toFloat())
            val max = viewHolder.correctHeightUnitSystemValue(unitSystem, maxValue.toFloat())
            viewHolder.rangeValueText.text = "$min - $max"
        } else {
            // Without height units the bounds are printed with the Number's own toString, joined
            // by " - ".
            viewHolder.rangeValueText.text = "$minValue - $maxValue"
        }
    }
}
