/*
 * Holds the distance filter row's title, seek bar and value text, and picks the format string for
 * that text from four templates loaded once when the holder is built; DistanceSeekBarListener
 * fills the template with the seek bar progress and reports changes through eventListener.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.data.DistanceValue
import com.peltaza.app.presentation.ui.views.widgets.AllocatedFinderFilterSeekBar
import com.peltaza.app.ui.locale.LocaleHelper

class DistanceVH(
    view: View,
    val eventListener: FinderFilterListener,
    val localeHelper: LocaleHelper,
) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.finder_filter_seek_bar_title)
    val distanceSeekBar: AllocatedFinderFilterSeekBar =
        view.findViewById(R.id.finder_filter_seek_bar)
    val distanceValueText: TextView =
        view.findViewById(R.id.finder_filter_seek_bar_value)
    val oneKmInMiles = 1.61f

    val kilometersStringTemplate: String = view.context.getString(R.string.kilometers)
    val kilometersMaxStringTemplate: String = view.context.getString(R.string.kilometers_max)
    val milsStringTemplate: String = view.context.getString(R.string.mils)
    val milsMaxStringTemplate: String = view.context.getString(R.string.mils_max)

    /**
     * Chooses the max template once current reaches or passes max, e.g. current 100 with max 100
     * gives the max form, 99 the plain one; the unit then follows isMetricSystem.
     */
    fun getDistanceText(distanceValue: DistanceValue, isMetricSystem: Boolean): String {
        return if (distanceValue.current >= distanceValue.max) {
            if (isMetricSystem) kilometersMaxStringTemplate else milsMaxStringTemplate
        } else {
            if (isMetricSystem) kilometersStringTemplate else milsStringTemplate
        }
    }
}
