/*
 * Builds the nested gift list for one after-stream row: one DelegateAdapter per holder, diffed
 * with GIFT_DIFF, with a single SimpleGiftAdapterDelegate wired to the click callback.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.adapter.GiftAdapterDelegate
import com.peltaza.app.gifts.ui.adapter.SimpleGiftAdapterDelegate
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter

class GiftsAfterStreamViewHolder(
    view: View,
    onClick: (StreamGift) -> Unit,
) : RecyclerView.ViewHolder(view) {

    val title: TextView
    val adapter: DelegateAdapter<StreamGift> = DelegateAdapter(GiftAdapterDelegate.GIFT_DIFF)

    init {
        val simpleDelegate = SimpleGiftAdapterDelegate(onClick)
        val recycler = itemView.findViewById<RecyclerView>(R.id.giftsAfterStream)
        title = itemView.findViewById(R.id.giftAfterStreamTitle)
        // The delegate is registered before the adapter is attached, so the first submitList
        // already has a delegate for the gifts.
        adapter.addDelegate(simpleDelegate)
        recycler.adapter = adapter
        // This manager refuses horizontal scrolling, so the row stays fixed and gifts past its
        // width cannot be swiped into view.
        recycler.layoutManager =
            object : LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
    }
}
