/*
 * Displays StreamBundle items as rows for a delegate-based RecyclerView adapter, where
 * isForViewType claims the item, layoutId picks the list or grid layout from config,
 * createViewHolder wraps the inflated view, and onBind fills it and wires the click callback.
 * BUNDLE_DIFF matches bundles by key and treats them as unchanged only when they are equal.
 */
package com.peltaza.app.gifts.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.ui.BundlesUIConfig
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class BundleAdapterDelegate(
    val config: BundlesUIConfig,
    val itemClickCallback: (bundle: StreamBundle) -> Unit
) : IAdapterDelegate<BundleAdapterDelegate.BundleVH> {

    override fun isForViewType(data: Any?) = data is StreamBundle

    /**
     * The layout is read from config.showAsList on every call, so list and grid rows share one
     * delegate.
     */
    override fun layoutId() = if (config.showAsList) R.layout.stream_bundle_item_list
    else R.layout.stream_bundle_item_grid

    override fun createViewHolder(view: View): BundleVH = BundleVH(view)

    /**
     * Payloads are ignored and every bind redraws the whole row; the cast runs before the type
     * check, so a holder of another type throws even when item is not a StreamBundle.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        val vh = viewHolder as BundleVH
        if (item is StreamBundle) {
            vh.itemView.isSelected = item.selected
            vh.cost.text = item.priceStr
            vh.amount.text = item.title

            // Null, empty and whitespace-only offer text all hide the label; both branches set
            // visibility because a recycled holder may still show the last row's offer.
            if(item.specialOfferText.isNullOrBlank()) {
                vh.offer.visibility = View.GONE
            } else {
                vh.offer.visibility = View.VISIBLE
                vh.offer.text = item.specialOfferText
            }

            vh.itemView.isActivated = item.highlighted
            // Text colors are set in both branches because recycled holders keep the color from
            // their previous row.
            if(item.highlighted) {
                vh.cost.setTextColor(vh.activatedTextColor)
                vh.amount.setTextColor(vh.activatedTextColor)
            }
            else {
                vh.cost.setTextColor(vh.normTextColor)
                vh.amount.setTextColor(vh.normTextColor)
            }
            // Passing 0 for the other three sides removes any drawable already there, leaving only
            // the feature icon on the left of the title.
            vh.amount.setCompoundDrawablesWithIntrinsicBounds(config.featureIconRes, 0, 0, 0)
            // The listener is replaced on each bind so a click reports the bundle currently shown,
            // not the one the holder first held.
            viewHolder.itemView.setOnClickListener {
                itemClickCallback(item)
            }
        }
    }

    companion object {
        val BUNDLE_DIFF = object : DiffUtil.ItemCallback<StreamBundle>() {
            override fun areItemsTheSame(oldItem: StreamBundle, newItem: StreamBundle): Boolean {
                return oldItem.key == newItem.key
            }

            override fun areContentsTheSame(oldItem: StreamBundle, newItem: StreamBundle): Boolean {
                return oldItem == newItem
            }
        }
    }


    /**
     * Both colors are resolved once when the holder is created, so binding does no resource
     * lookups.
     */
    class BundleVH(view: View) : RecyclerView.ViewHolder(view) {
        val cost: TextView = view.findViewById(R.id.giftBundleItemCost)
        val amount: TextView = view.findViewById(R.id.giftBundleItemAmount)
        val offer: TextView = view.findViewById(R.id.giftBundleItemOffer)
        val normTextColor = ContextCompat.getColor(view.context, R.color.primaryTitle)
        val activatedTextColor = ContextCompat.getColor(view.context, R.color.forceBlack)
    }
}
