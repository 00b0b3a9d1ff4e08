/*
 * Supplies the layout, ViewHolder and binding for StreamGift items in a delegate-based list:
 * isForViewType claims only StreamGift data. Each row shows the gift icon and its price next to a
 * coin drawable, and a click hands the whole gift to the callback.
 */
package com.peltaza.app.gifts.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class SimpleGiftAdapterDelegate(private val onClick: (StreamGift) -> Unit) : IAdapterDelegate<SimpleGiftAdapterDelegate.SimpleGiftVH> {
    class SimpleGiftVH(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.giftItemIcon)
        val cost: TextView = view.findViewById(R.id.giftItemCost)
    }

    override fun layoutId(): Int = R.layout.simple_gift_stream_item

    override fun createViewHolder(view: View): SimpleGiftVH = SimpleGiftVH(view)

    override fun isForViewType(data: Any?): Boolean = data is StreamGift

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        // This cast throws if a different holder type is passed; a non-StreamGift item makes the
        // bind return without changes.
        val vh = viewHolder as SimpleGiftVH
        val data = item as? StreamGift ?: return

        vh.icon.glide(data.icon, R.drawable.ic_gift_placeholder, false)
        // Clears any color filter left on a recycled ImageView.
        vh.icon.clearColorFilter()
        // The coin sits at the start of the text; zeros mean no drawable on the other sides.
        vh.cost.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0)
        vh.cost.text = data.price.toString()

        vh.itemView.setOnClickListener { onClick(data) }
    }
}
