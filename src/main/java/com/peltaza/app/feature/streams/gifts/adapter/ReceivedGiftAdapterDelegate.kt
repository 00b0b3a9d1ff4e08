/*
 * Displays one received stream gift as a list row. isForViewType claims only StreamReceivedGift
 * items, and createViewHolder builds a GiftVH from the delegate's layout. onBind fills in the
 * sender's avatar and user data, how long ago the gift arrived, the gift icon and its price, and
 * routes row taps to itemClickCallback. GIFT_DIFF lets a list adapter decide which of these rows
 * to keep or rebind.
 */
package com.peltaza.app.feature.streams.gifts.adapter

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.presentation.adapter.SimpleUserViewHolder
import com.peltaza.app.feature.streams.gifts.entity.StreamReceivedGift
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

import de.hdodenhof.circleimageview.CircleImageView

class ReceivedGiftAdapterDelegate(
    val itemClickCallback: (StreamReceivedGift) -> Unit
) : IAdapterDelegate<ReceivedGiftAdapterDelegate.GiftVH> {

    override fun layoutId() = R.layout.gift_stream_received_item

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        // The cast assumes the holder was made by createViewHolder. Items that are not
        // StreamReceivedGift leave the holder untouched.
        val viewHolder = holder as GiftVH

        if (item is StreamReceivedGift) {
            val simpleGift = item.gift
            viewHolder.avatarView.glide(item.sender.user.image, false)
            // SimpleUserViewHolder.bind fills the shared user fields, while the avatar is loaded
            // separately on the line above.
            viewHolder.bind(item.sender.user)

            val context = viewHolder.itemView.context
            // Gifts received within the last minute are shown as "just now"
            viewHolder.receivedTime.text = if (System.currentTimeMillis() - item.receivedAt <= 60000L) {
                context.getString(R.string.common_just_now)
            } else {
                // Older gifts get a span relative to the current time. For example, a gift
                // received 5 minutes ago gives a string such as "5 minutes ago".
                DateUtils.getRelativeTimeSpanString(item.receivedAt).toString()
            }

            viewHolder.icon.glide(simpleGift.icon, R.drawable.ic_gift_placeholder)
            viewHolder.cost.text = simpleGift.price.toString()

            // The listener is replaced on every bind, so a recycled row always reports the item it
            // currently shows.
            viewHolder.itemView.setOnClickListener { itemClickCallback(item) }
        }
    }

    override fun isForViewType(data: Any?) = data is StreamReceivedGift

    override fun createViewHolder(view: View): GiftVH = GiftVH(view)

    /**
     * Passes a Glide request manager scoped to this view into SimpleUserViewHolder.
     */
    class GiftVH(view: View) : SimpleUserViewHolder(view, Glide.with(view)) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.itemUserAvatar)
        val icon: ImageView = view.findViewById(R.id.giftItemIcon)
        val cost: TextView = view.findViewById(R.id.giftItemCost)
        val receivedTime: TextView = view.findViewById(R.id.itemReceivedGiftTime)
    }

    companion object {

        @JvmField
        val GIFT_DIFF = object : DiffUtil.ItemCallback<StreamReceivedGift>() {
            // Rows match by gift id, so a gift whose other fields change is rebound in place
            // rather than removed and re-inserted.
            override fun areItemsTheSame(oldItem: StreamReceivedGift, newItem: StreamReceivedGift) =
                oldItem.id == newItem.id

            // Uses equals on the whole gift, so any differing field triggers a rebind.
            override fun areContentsTheSame(oldItem: StreamReceivedGift, newItem: StreamReceivedGift) =
                oldItem == newItem
        }
    }
}
