/*
 * Lists stream gifts in a bar, treating items as the same when their stream gift ids match and
 * redrawing a row when the whole item differs. Each bound row loads the gift icon with Glide and
 * shows either a capitalised free label, when freeGift is FreeGift.Available, or the price.
 * Tapping the row sends the gift to the free or the paid callback to match.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.utils.OnGiftBarCallback
import com.peltaza.app.gifts.entity.FreeGift
import com.peltaza.app.gifts.entity.GiftBarItem
import com.peltaza.app.ui.inflateView

class GiftBarAdapter(val callback: OnGiftBarCallback) :
        ListAdapter<GiftBarItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GiftBarItem>() {
            override fun areItemsTheSame(oldItem: GiftBarItem,
                                         newItem: GiftBarItem) =
                    oldItem.streamGift.id == newItem.streamGift.id
            override fun areContentsTheSame(oldItem: GiftBarItem,
                                            newItem: GiftBarItem) =
                    oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GiftBarViewHolder(parent.inflateView(R.layout.item_gift_bar), callback)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one kind of holder is ever created, so this cast holds.
        val vh = holder as GiftBarViewHolder
        val item = getItem(position)
        val gift = item.streamGift
        Glide.with(vh.iconGift).load(gift.icon).into(vh.iconGift)
        // Computed on each bind and captured by the click lambda, so a rebind replaces the
        // listener with the current free state.
        val isFree = item.freeGift is FreeGift.Available
        vh.coins.text = if (isFree) {
               vh.itemView.resources.getString(R.string.free).capitalize()
           } else {
               gift.price.toString()
           }
        vh.itemView.setOnClickListener {
                if (isFree) {
                    vh.callback.onFreeGiftClicked(gift)
                } else {
                    vh.callback.onGiftClicked(gift)
                }
            }
    }

    /**
     * Keeps the callback so the click lambda set in onBindViewHolder can reach it through the
     * holder.
     */
    class GiftBarViewHolder(view: View, val callback: OnGiftBarCallback)
        : RecyclerView.ViewHolder(view) {
        val iconGift = view.findViewById<ImageView>(R.id.giftItemIcon)
        val coins = view.findViewById<TextView>(R.id.giftItemCost)
    }
}
