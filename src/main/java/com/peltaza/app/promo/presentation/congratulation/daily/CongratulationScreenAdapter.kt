/*
 * Renders a list of purchase congratulation items in a RecyclerView, giving each ListItem subtype
 * (single-line header, two-line header, feature) its own layout and holder. getItemViewType turns
 * the subtype into a code from 1 to 3, onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder copies the item's fields into that holder's views. The three codes must
 * therefore stay in step across both methods.
 */
package com.peltaza.app.promo.presentation.congratulation.daily

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.inflateView

class CongratulationScreenAdapter : ListAdapter<PurchaseCongratulation.Congratulation.ListItem, RecyclerView.ViewHolder>(diff) {

    /**
     * The when covers every ListItem subtype, so adding a subtype forces a new code here, and
     * onCreateViewHolder must then handle that code too.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is PurchaseCongratulation.Congratulation.ListItem.SingleLineHeader -> 1
        is PurchaseCongratulation.Congratulation.ListItem.TwoLineHeader -> 2
        is PurchaseCongratulation.Congratulation.ListItem.Feature -> 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch binds only when the holder is the matching class; a holder of any other
        // class is left showing whatever it last held.
        when (val item = getItem(position)) {
            is PurchaseCongratulation.Congratulation.ListItem.SingleLineHeader -> if (holder is SingleLineSeparatorVH) {
                holder.tvText.text = item.text
            }
            is PurchaseCongratulation.Congratulation.ListItem.TwoLineHeader -> if (holder is TwoLineSeparatorVH) {
                holder.tvTitle.text = item.title
                holder.tvDesc.text = item.desc
            }
            is PurchaseCongratulation.Congratulation.ListItem.Feature -> if (holder is FeatureVH) {
                holder.ivIcon.setImageResource(item.iconResId)
                holder.ivIcon.setBackgroundResource(item.backgroundResId)
                // A null or empty count leaves the title bare and clears the count view, which a
                // recycled holder may still hold. Otherwise the title gets a colon, so a title
                // Themes with count 5 shows as "Themes:" and "5".
                if (item.countLabel.isNullOrEmpty()) {
                    holder.tvFeatureName.text = item.title
                    holder.tvFeatureCount.text = null
                } else {
                    holder.tvFeatureName.text = "${item.title}:"
                    holder.tvFeatureCount.text = item.countLabel
                }
                holder.tvDescription.text = item.description
            }
        }
    }

    /**
     * Any code outside 1 to 3 falls back to an EmptyViewHolder, which no branch of
     * onBindViewHolder fills.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> SingleLineSeparatorVH(parent.inflateView(R.layout.fragment_congratulation_single_line_separator_item))
        2 -> TwoLineSeparatorVH(parent.inflateView(R.layout.fragment_congratulation_two_line_separator_item))
        3 -> FeatureVH(parent.inflateView(R.layout.fragment_congratulation_feature_item))
        else -> EmptyViewHolder(parent.context)
    }

    class SingleLineSeparatorVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvText: TextView = view.findViewById(R.id.tvText)
    }

    class TwoLineSeparatorVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDesc: TextView = view.findViewById(R.id.tvDesc)
    }

    class FeatureVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvFeatureName: TextView = view.findViewById(R.id.tvFeatureName)
        val tvFeatureCount: TextView = view.findViewById(R.id.tvFeatureCount)
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)
    }

    companion object {
        @JvmField
        val diff = object : DiffUtil.ItemCallback<PurchaseCongratulation.Congratulation.ListItem>() {

            // Both checks return false, so on each submitList DiffUtil sees every old item as
            // removed and every new item as inserted, and all rows are rebound.
            override fun areItemsTheSame(
                oldItem: PurchaseCongratulation.Congratulation.ListItem,
                newItem: PurchaseCongratulation.Congratulation.ListItem
            ): Boolean = false

            override fun areContentsTheSame(
                oldItem: PurchaseCongratulation.Congratulation.ListItem,
                newItem: PurchaseCongratulation.Congratulation.ListItem
            ): Boolean = false
        }
    }
}
