package com.peltaza.app.finder.filters.adapter.viewholders

import com.peltaza.app.finder.filters.adapter.filteritems.RangeFilterItem
import com.peltaza.app.finder.filters.data.RangeValue
import com.velnetia.rangeseekbar.interfaces.OnRangeSeekbarFinalValueListener

/**
 * When the user lets go of a thumb, the row's range keeps the chosen ends and the filter screen is
 * told the new range for the item's key.
 */
class RangeFinalValueListener(
    private val rangeValue: RangeValue,
    private val vh: RangeVH,
    private val filterItem: RangeFilterItem
) : OnRangeSeekbarFinalValueListener {
    override fun finalValue(minValue: Number, maxValue: Number) {
        rangeValue.start = minValue.toLong()
        rangeValue.end = maxValue.toLong()
        vh.eventListener.onRangeChange(filterItem.key, rangeValue.start, rangeValue.end)
    }
}
