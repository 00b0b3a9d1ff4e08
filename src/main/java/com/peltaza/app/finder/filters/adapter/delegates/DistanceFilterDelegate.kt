/*
 * Binds the distance filter row. It picks units from the locale and scales the item's distance
 * bounds when the locale is metric. It can mark an allocated limit on the seek bar, shows the
 * current distance text and maps the range onto the bar's zero-based progress. The bar and its
 * change listener both get the converted value, not the item's raw value.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.adapter.filteritems.DistanceFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.DistanceSeekBarListener
import com.peltaza.app.finder.filters.adapter.viewholders.DistanceVH
import com.peltaza.app.finder.filters.data.DistanceValue
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.locale.LocaleHelper
import java.util.Locale
import kotlin.math.roundToInt

class DistanceFilterDelegate(
        val localeHelper: LocaleHelper,
        val eventListener: FinderFilterListener) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(item: Any?): Boolean {
        return item is DistanceFilterItem
    }

    override fun layoutId(): Int {
        return R.layout.item_finder_filters_seekbar
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = DistanceVH(view, eventListener, localeHelper)

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        item as DistanceFilterItem
        holder as DistanceVH

        // Runs on every bind, before the bar's bounds and progress are set below.
        holder.eventListener.initDistanceListener(holder.distanceSeekBar)
        holder.title.text = item.title

        val isMetricSystem = holder.localeHelper.isMetricSystem()
        val value: DistanceValue
        // In metric locales each bound, including the optional limit, is multiplied by
        // holder.oneKmInMiles and rounded to the nearest whole number, so 12.5 becomes 13;
        // otherwise the item's value is used unchanged.
        if (isMetricSystem) {
            val kmValue = item.distanceValue
            val min = (kmValue.min * holder.oneKmInMiles)
            val max = (kmValue.max * holder.oneKmInMiles)
            val current = (kmValue.current * holder.oneKmInMiles)
            val limit = (kmValue.limit?.let { limit -> (limit * holder.oneKmInMiles) })
            value = DistanceValue(
                    min.roundToInt(),
                    max.roundToInt(),
                    limit?.roundToInt(),
                    current.roundToInt()
            )
        } else {
            value = item.distanceValue
        }

        // A null limit counts as 0, so no limit marker is drawn; the marker also needs the limit
        // to be below the item's unscaled max.
        val limitValue = value.limit ?: 0
        if (limitValue > 0 && limitValue < item.distanceValue.max) {
            holder.distanceSeekBar.let {
                it.tricksCount = 1
                it.allocateRange = (value.limit ?: 0).toFloat()
                it.trickWidth = 2
                it.trickHeight = 8
                it.isEnableAllocateDistance = true
                it.postInvalidate()
            }
        }

        // The unit-specific pattern from getDistanceText is filled with the current value.
        holder.distanceValueText.text = String.format(
                Locale.getDefault(),
                holder.getDistanceText(value, isMetricSystem),
                value.current
        )

        holder.distanceSeekBar.let {
            it.minValue = value.min
            it.maxValue = value.max
            // The bar counts from zero, so its max is the span and its progress is the offset from
            // min: min 5, max 100 and current 30 give max 95 and progress 25.
            it.max = it.maxValue - it.minValue
            val currProgress = value.current - value.min
            if (it.isEnableAllocateDistance) {
                it.progress = currProgress
                it.animateAllocateRange()
            } else {
                it.progress = currProgress
            }

            it.setOnAllocatedSeekBarChangeListener(
                    DistanceSeekBarListener(
                            value,
                            holder,
                            item,
                            isMetricSystem
                    )
            )

        }
    }

}
