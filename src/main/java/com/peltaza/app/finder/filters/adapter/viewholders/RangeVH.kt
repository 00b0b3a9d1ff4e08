/*
 * Holds the views of one range-filter row and turns centimetre values into label text. The views
 * are looked up once when the holder is built, and RangeValueChangeListener calls
 * correctHeightUnitSystemValue for both ends of the range.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velnetia.rangeseekbar.widgets.RangeSeekbar
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import kotlin.math.floor

class RangeVH(view: View, val eventListener: FinderFilterListener) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.finder_filter_item_range_title)
    val rangeSeekBar: RangeSeekbar = view.findViewById(R.id.finder_filter_item_range_seekbar)
    val rangeValueText: TextView = view.findViewById(R.id.finder_filter_item_range_value)
    val rangePremiumIcon: ImageView = view.findViewById(R.id.finder_filter_range_item_premium_icon)

    /**
     * Unit system 2 gives feet and inches. Any other value gives whole centimetres, truncated, so
     * 180.7 becomes "180cm".
     */
    fun correctHeightUnitSystemValue(unitSystem: Int, value: Float): String {
        return if (unitSystem == 2) {
            // Centimetres shown as feet and inches
            try {
                val cmPerInch = 2.54
                val cmPerFoot = 30.48
                val cm = value.toDouble()
                val feet = cm / cmPerFoot
                // Feet are floored, and the inches are total inches minus 12 per whole foot,
                // truncated. For 180 cm: 5.91 ft floors to 5, and 70.87 - 60 = 10.87, giving
                // "5'10''".
                floor(feet).let { ft -> "${ft.toInt()}'${(cm / cmPerInch - 12 * ft).toInt()}''" }
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
                value.toString()
            }
        } else {
            "${value.toInt()}cm"
        }
    }
}
