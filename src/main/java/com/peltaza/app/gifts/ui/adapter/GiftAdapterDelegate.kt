/*
 * Displays StreamGift items in a RecyclerView through the adapter-delegate contract, showing the
 * price when the owner's level reaches the gift's level and a greyed icon with the required level
 * otherwise. GiftAdapterListener is asked for the owner's level on every bind and receives clicks.
 * GIFT_DIFF matches gifts by id, compares contents by equality and reports a "selection" payload
 * when only selection may differ.
 */
package com.peltaza.app.gifts.ui.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.makeGreyscale
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class GiftAdapterDelegate(val itemClickCallback: GiftAdapterListener) : IAdapterDelegate<GiftAdapterDelegate.GiftVH> {

    /**
     * The lambda is called on each bind, so assigning a new one changes the background of rows
     * bound after that, not of rows already on screen.
     */
    var colorState = { R.drawable.bg_stream_gift}
    override fun isForViewType(data: Any?): Boolean {
        return data is StreamGift
    }

    override fun layoutId(): Int {
        return R.layout.gift_stream_item
    }

    override fun createViewHolder(view: View): GiftVH {
        return GiftVH(view)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        val vh = viewHolder as GiftVH
        if (item is StreamGift) {
            viewHolder.itemView.isSelected = item.selected

            val context = viewHolder.itemView.context
            // A fresh drawable is fetched per bind so rows do not share one background instance.
            viewHolder.itemView.background = ContextCompat.getDrawable(context, colorState())

            vh.icon.glide(item.icon, R.drawable.ic_gift_placeholder, false)
            // Equal levels count as unlocked: with an owner level of 5, a level 5 gift shows its
            // price, while a level 6 gift shows "Level 6" in pale red.
            if (item.level <= itemClickCallback.ownerUserLevel()) {
                context.apply {
                    // Clearing the filter undoes any greyscale left on a recycled holder by a
                    // locked gift.
                    vh.icon.clearColorFilter()
                    vh.cost.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0)
                    vh.cost.text = item.price.toString()
                    vh.cost.setTextColor(vh.defaultCostColors)
                }
            } else {
                vh.icon.makeGreyscale()
                vh.cost.text = "Level ${item.level}"
                vh.cost.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                vh.cost.setTextColor(ContextCompat.getColor(context, R.color.paleRed))
            }

            viewHolder.itemView.setOnClickListener {
                itemClickCallback.onGift(item)
            }
        }
    }

    companion object {
        val GIFT_DIFF = object : DiffUtil.ItemCallback<StreamGift>() {
            override fun areItemsTheSame(oldItem: StreamGift, newItem: StreamGift): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: StreamGift, newItem: StreamGift): Boolean {
                return oldItem == newItem
            }

            // Only a selection change yields a payload; any other difference returns null, and
            // onBind ignores payloads anyway, so the row is fully rebound either way.
            override fun getChangePayload(oldItem: StreamGift, newItem: StreamGift): Any? {
                if (oldItem.selected != newItem.selected) {
                    return "selection"
                }
                return null
            }
        }
    }


    class GiftVH(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.giftItemIcon)
        val cost: TextView = view.findViewById(R.id.giftItemCost)
        /**
         * Taken from the inflated layout before any bind recolors it, so unlocked rows can return
         * to the original colors after showing pale red.
         */
        val defaultCostColors: ColorStateList = cost.textColors
    }

    interface GiftAdapterListener {
        fun onGift(gift: StreamGift)
        fun ownerUserLevel(): Int
    }
}
