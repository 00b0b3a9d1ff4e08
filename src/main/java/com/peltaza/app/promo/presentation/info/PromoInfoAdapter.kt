/*
 * Shows a promo info page as a RecyclerView list that mixes header rows and feature rows.
 * getItemViewType maps each item's subtype to view type 1 or 2, and onCreateViewHolder inflates
 * the layout for that number. onBindViewHolder fills a holder only when the holder type and the
 * item type agree.
 */
package com.peltaza.app.promo.presentation.info

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.promo.data.PromoInfo
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible

//endless
class PromoInfoAdapter : ListAdapter<PromoInfo.PageInfo.ListItem, RecyclerView.ViewHolder>(diff) {

    /**
     * These numbers must match the cases in onCreateViewHolder. The when covers both ListItem
     * subtypes without an else, so a new subtype needs a new number in both places.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PromoInfo.PageInfo.ListItem.Header -> 1
            is PromoInfo.PageInfo.ListItem.Feature -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        if (holder is HeaderVH && item is PromoInfo.PageInfo.ListItem.Header) {
            holder.run {
                val params = parent.layoutParams as ViewGroup.MarginLayoutParams
                // Holders are reused across positions, so the margin is reset on every bind. The
                // first row gets no top margin, and every other header gets back the margin the
                // layout had when the holder was created.
                params.topMargin = if (bindingAdapterPosition == 0) 0 else defaultTopMargin
                parent.layoutParams = params
                tvTitle.text = item.title
                // A null or empty description hides the view with gone, so a title-only header
                // takes no space for it.
                if (!item.description.isNullOrEmpty()) {
                    tvDesc.visible()
                    tvDesc.text = item.description
                } else {
                    tvDesc.gone()
                }
            }

        } else if (holder is FeatureVH && item is PromoInfo.PageInfo.ListItem.Feature) {
            holder.run {
                ivIcon?.setImageResource(item.iconRes)
                ivIcon?.setBackgroundResource(item.iconBackgroundRes)
                // A colon is appended only when a count label follows. For example, title "Likes"
                // with label "5" shows "Likes:" next to "5", while a null label shows just
                // "Likes".
                tvFeatureName?.text =  item.title + if (!item.countLabel.isNullOrEmpty()) ":" else ""
                tvDescription?.text = item.description
                tvFeatureCount?.text = item.countLabel
            }
        }
    }

    /**
     * Any view type other than 1 or 2 gets an EmptyViewHolder, which onBindViewHolder leaves
     * untouched because neither type check matches.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = parent.inflateView(R.layout.fragment_promo_info_page_header_item)
                HeaderVH(view)
            }
            2 -> {
                val view = parent.inflateView(R.layout.fragment_promo_info_page_feature_item)
                FeatureVH(view)
            }
            else -> EmptyViewHolder(parent.context)
        }
    }

    class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        val parent: View = view.findViewById(R.id.parent)
        /**
         * Read once at creation, before any bind changes it, so it always holds the layout's
         * original top margin.
         */
        val defaultTopMargin: Int = (parent.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvDesc: TextView = view.findViewById(R.id.tvDesc)
    }

    class FeatureVH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These fields are nullable, so a layout lacking one of these ids leaves that field null,
         * and the safe calls in binding skip it.
         */
        var ivIcon: ImageView? = view.findViewById(R.id.ivIcon)
        var tvFeatureName: TextView? = view.findViewById(R.id.tvFeatureName)
        var tvFeatureCount: TextView? = view.findViewById(R.id.tvFeatureCount)
        var tvDescription: TextView? = view.findViewById(R.id.tvDescription)
    }

    companion object {
        /**
         * Both checks return false, so DiffUtil treats every old and new item as different and
         * rebinds all rows on each submitted list.
         */
        val diff = object : DiffUtil.ItemCallback<PromoInfo.PageInfo.ListItem>() {
            override fun areItemsTheSame(
                oldItem: PromoInfo.PageInfo.ListItem,
                newItem: PromoInfo.PageInfo.ListItem
            ) = false

            override fun areContentsTheSame(
                oldItem: PromoInfo.PageInfo.ListItem,
                newItem: PromoInfo.PageInfo.ListItem
            ) = false
        }
    }
}
