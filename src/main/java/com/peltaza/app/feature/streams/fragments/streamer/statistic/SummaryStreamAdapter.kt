/*
 * Displays diamond summary entries in a RecyclerView, one row per Diamonds.Summary. The adapter
 * inflates a single row layout, fills in the title and a "+count" label, and styles the icon by
 * whether the count is positive. Row clicks and each row's divider visibility are handed to the
 * SummaryStreamListener passed in at construction. List updates go through ListAdapter diffing,
 * using the callback in the companion object.
 */
package com.peltaza.app.feature.streams.fragments.streamer.statistic

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.remote.response.Diamonds
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.image.RoundedCornersImageView

class SummaryStreamAdapter(
    private val listener: SummaryStreamListener,
) : ListAdapter<Diamonds.Summary, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_statistic_summary, parent, false)
        return SummaryStreamStatisticVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates SummaryStreamStatisticVH.
        holder as SummaryStreamStatisticVH

        val item = getItem(position)

        // The click handler is set again on every bind, so a recycled row still opens the
        // tutorial.
        holder.itemView.onSingleClick {
            listener.showSummaryTutorial()
        }

        // A count of zero or below picks the grey, inactive styling.
        val isActiveStatus = item.count > 0

        holder.summaryTitle.text = item.name
        // For example, a count of 5 shows "+5", and a count of 0 shows "+0".
        holder.summaryCount.text = "+${item.count}"

        if (isActiveStatus) {
            holder.summaryIcon.setImageResource(R.drawable.ic_feature_diamond_blue)
            holder.summaryIcon.setBackgroundResource(R.drawable.bg_diamod_active_status_icon)
        } else {
            holder.summaryIcon.setImageResource(R.drawable.ic_diamond_grey)
            // This clears the active background drawable that a recycled holder may still carry
            // before the flat color is applied.
            holder.summaryIcon.setBackgroundResource(0)
            holder.summaryIcon.setBackgroundColor(Color.parseColor("#3DCACACA"))
        }

        // The listener decides per adapter position whether this row shows its divider.
        if (listener.showSummaryLastDivider(holder.bindingAdapterPosition)) {
            holder.summaryDevider.visible()
        } else {
            holder.summaryDevider.gone()
        }
    }

    class SummaryStreamStatisticVH(view: View) : RecyclerView.ViewHolder(view) {
        val summaryTitle: TextView = view.findViewById(R.id.summary_title)
        val summaryCount: TextView = view.findViewById(R.id.summary_count)
        val summaryIcon: RoundedCornersImageView = view.findViewById(R.id.summary_icon_status)
        val summaryDevider: View = view.findViewById(R.id.summary_last_devider)
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Diamonds.Summary>() {
            override fun areItemsTheSame(oldItem: Diamonds.Summary, newItem: Diamonds.Summary) =
                oldItem.count == newItem.count

            override fun areContentsTheSame(oldItem: Diamonds.Summary, newItem: Diamonds.Summary) =
                oldItem == newItem
        }
    }

    interface SummaryStreamListener {

        fun showSummaryTutorial()

        fun showSummaryLastDivider(position: Int): Boolean
    }
}
