/*
 * Reacts to a distance seek bar: each progress change stores the raw value in distanceValue and
 * redraws the label, while releasing the thumb or reaching the premium limit reports the value
 * through the holder's eventListener, using whatever progressSeekBar onProgressChanged last set.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.widget.SeekBar

import com.peltaza.app.finder.filters.adapter.filteritems.DistanceFilterItem
import com.peltaza.app.finder.filters.data.DistanceValue
import com.peltaza.app.presentation.ui.views.widgets.AllocatedFinderFilterSeekBar

import java.util.Locale

import kotlin.math.roundToInt

class DistanceSeekBarListener(
    private val distanceValue: DistanceValue,
    private val vh: DistanceVH,
    private val filterItem: DistanceFilterItem,
    private val isMetricSystem: Boolean
) : AllocatedFinderFilterSeekBar.AllocatedOnSeekBarChangeListener {
    var progressSeekBar = 0

    override fun onPremiumDistance() {
        vh.eventListener.onDistanceChange(
            filterItem.key,
            if (isMetricSystem) (progressSeekBar / vh.oneKmInMiles).roundToInt() else progressSeekBar
        )
        vh.eventListener.onNearByDistanceChange()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressSeekBar = progress
        distanceValue.current = progressSeekBar
        vh.distanceValueText.text =
            String.format(
                Locale.getDefault(),
                vh.getDistanceText(filterItem.distanceValue, isMetricSystem),
                progress
            )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * In metric mode the value sent is progressSeekBar divided by oneKmInMiles and rounded, e.g.
     * 50 becomes 50 / 1.61 = 31.06, sent as 31; otherwise the raw progress goes out.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        vh.eventListener.onDistanceChange(
            filterItem.key,
            if (isMetricSystem) (progressSeekBar / vh.oneKmInMiles).roundToInt() else progressSeekBar
        )
    }

}
