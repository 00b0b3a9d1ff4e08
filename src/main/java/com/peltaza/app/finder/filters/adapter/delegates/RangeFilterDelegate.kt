/*
 * Binds a min/max range filter row. It sets the title and premium icon, styles the range seek bar
 * and attaches one listener for live changes and one for the final value. It then loads the item's
 * bounds, step and current start and end into the bar. All styling is set again on each bind, so a
 * recycled holder carries nothing over.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.adapter.filteritems.RangeFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.RangeFinalValueListener
import com.peltaza.app.finder.filters.adapter.viewholders.RangeValueChangeListener
import com.peltaza.app.finder.filters.adapter.viewholders.RangeVH
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.drawableToBitmap
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class RangeFilterDelegate(
    val eventListener: FinderFilterListener,
) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(item: Any?) = item is RangeFilterItem
    override fun layoutId() = R.layout.item_finder_filter_range
    override fun createViewHolder(view: View) = RangeVH(view, eventListener)

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        holder as RangeVH
        item as RangeFilterItem
        holder.title.text = item.title

        val metric = item.metric

        val minValue = item.rangeValue.min
        val maxValue = item.rangeValue.max

        val startValue = item.rangeValue.start
        val endValue = item.rangeValue.end

        if (item.isPremium) {
            holder.rangePremiumIcon.visible()
        } else {
            holder.rangePremiumIcon.gone()

        }

        // Matches the key "height" in any letter case; the flag goes to the live-change listener
        // together with the item's metric.
        val isHeight = item.key.equals(other = "height", ignoreCase = true)
        holder.rangeSeekBar.barColor =
            ContextCompat.getColor(
                holder.itemView.context,
                R.color.range_seek_bar_color,
            )

        // 2dp bar height in pixels
        holder.rangeSeekBar._barHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            holder.itemView.context.resources.displayMetrics,
        )

        // One bitmap serves all four thumb states, so a pressed thumb looks the same as a released
        // one.
        var thumb = holder.itemView.context.drawableToBitmap(
            drawableRes = R.drawable.btn_white_oval_stroke_accent,
        )

        holder.rangeSeekBar.barHighlightColor =
            ContextCompat.getColor(
                holder.itemView.context,
                R.color.range_seek_bar_highlight_color,
            )

        holder.rangeSeekBar.leftThumb = thumb
        holder.rangeSeekBar.rightThumb = thumb
        holder.rangeSeekBar.leftThumbPressed = thumb
        holder.rangeSeekBar.rightThumbPressed = thumb
        // The live-change listener is attached before the values below are applied, while the
        // final-value listener is attached only after apply().
        holder.rangeSeekBar.setOnRangeSeekbarChangeListener(RangeValueChangeListener(isHeight, holder, metric))

        // The current and absolute bounds are both the item's min and max, and both start pairs
        // are its start and end; apply() then commits them. With min 18, max 99, start 25 and end
        // 40, the thumbs sit at 25 and 40 on an 18 to 99 track.
        holder.rangeSeekBar.apply {
            this.minValue = minValue
            this.maxValue = maxValue
            this.absoluteMinValue = minValue
            this.absoluteMaxValue = maxValue
            this.steps = item.step
            this.minStartValue = startValue
            this.absoluteMinStartValue = startValue
            this.maxStartValue = endValue
            this.absoluteMaxStartValue = endValue
            apply()
        }

        holder.rangeSeekBar.setOnRangeSeekbarFinalValueListener(RangeFinalValueListener(item.rangeValue, holder, item))
    }
}
