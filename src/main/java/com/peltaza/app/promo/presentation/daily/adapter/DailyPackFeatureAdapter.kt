/*
 * Shows feature items as icon rows with an optional "+count" badge, using large sizing when the
 * list holds one item and compact sizing otherwise. onCreateViewHolder records the single-item
 * choice in the holder. onBindViewHolder applies that choice to icon size, padding and text size,
 * then sets the icon, its background and the badge.
 */
package com.peltaza.app.promo.presentation.daily.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.promo.domain.pack.FeatureItem
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible

internal class DailyPackFeatureAdapter : ListAdapter<FeatureItem, RecyclerView.ViewHolder>(diff) {

    companion object {
        // Items are never reported as equal, so every list update rebinds all rows
        @JvmField
        val diff = object : DiffUtil.ItemCallback<FeatureItem>() {
            override fun areItemsTheSame(oldItem: FeatureItem, newItem: FeatureItem) =
                false

            override fun areContentsTheSame(oldItem: FeatureItem, newItem: FeatureItem) =
                false
        }
    }

    inner class FeatureVH(
        val isSingleItem: Boolean,
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val ivFeature: ImageView = view.findViewById(R.id.ivFeature)
        val tvCount: TextView = view.findViewById(R.id.tvCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // isSingleItem is taken from itemCount when the holder is created and is not recomputed on
        // later binds.
        return FeatureVH(
            isSingleItem = itemCount == 1,
            parent.inflateView(
                R.layout.fragment_daily_pack_on_start_item
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FeatureVH).apply {
            // dpToPx turns density-independent sizes into pixels, so a single item gets a 90dp
            // icon with 20dp padding and 24sp text, while several items get 40dp, 10dp and 15sp.
            getItem(position)?.also { item ->
                val iconSizePX =
                    itemView.context.dpToPx(if (isSingleItem) 90f else 40f)
                val iconPaddingPX =
                    itemView.context.dpToPx(if (isSingleItem) 20f else 10f)
                val countFontSize = if (isSingleItem) 24f else 15f
                ivFeature.apply {
                    // The layout params are changed in place and then reassigned so the view lays
                    // itself out again with the new width and height.
                    layoutParams = layoutParams.apply {
                        width = iconSizePX
                        height = iconSizePX
                    }
                    setPadding(iconPaddingPX, iconPaddingPX, iconPaddingPX, iconPaddingPX)
                }
                tvCount.textSize = countFontSize
                ivFeature.setImageResource(item.iconResId)
                ivFeature.setBackgroundResource(item.iconBackgroundResId)
                // A count of 1 or more shows as text such as "+3" for a count of 3, and a count of
                // zero or below hides the badge.
                if (item.count >= 1) {
                    tvCount.visible()
                    tvCount.text = String.format("+%s", item.count)
                } else tvCount.gone()
            }
        }
    }
}
