/*
 * Binds each ThreadGiftAttach in the horizontal icebreaker list. onBind sets end spacing on the
 * cell, loads the gift image, shows the price and attaches a click handler. giftsSize must be set
 * to the list size before binding, as IceBreakerGiftsViewHolder.bind does, or no cell gets
 * spacing.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide

class IceBreakerGiftsAdapterDelegate(val listener: ThreadAdapterEventListener?) : IAdapterDelegate<RecyclerView.ViewHolder> {

    var giftsSize = 0

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = IceBreakerGiftItemViewHolder(view, listener)

    override fun isForViewType(data: Any?) = data is ThreadGiftAttach

    override fun layoutId() = R.layout.thread_icebreaker_gift

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        item as ThreadGiftAttach
        holder as IceBreakerGiftItemViewHolder

        val size = giftsSize
        // 24dp converted to pixels
        val padding = (24f * holder.itemView.context.resources.displayMetrics.density).toInt()
        val position = holder.absoluteAdapterPosition
        // Spacing after every gift except the last one
        if (size > 0 && position in 0 until size - 1) {
            holder.itemView.setPadding(0, 0, padding, 0)
        } else {
            holder.itemView.setPadding(0, 0, 0, 0)
        }

        holder.giftImageView.glide(item.image.orEmpty(), true)
        holder.giftCostView.text = item.price.toString()
        // A new handler on each bind captures the current item, so a recycled cell never sends a
        // stale gift.
        holder.giftImageView.onSingleClick(IceBreakerGiftClickHandler(holder, item))
    }
}
