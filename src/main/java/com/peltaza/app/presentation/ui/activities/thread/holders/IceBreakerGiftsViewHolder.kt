/*
 * Shows the icebreaker gifts as a horizontal list nested in a thread row. The adapter, delegate
 * and layout manager are built once per holder. bind stores the list size on the delegate,
 * attaches the layout manager and adapter to the recycler, and submits the list to an adapter
 * built with IceBreakerGiftsDiff.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter

class IceBreakerGiftsViewHolder(view: View, listener: ThreadAdapterEventListener?) : RecyclerView.ViewHolder(view) {

    private val iceBreakerGiftsRecycler = view.findViewById<RecyclerView>(R.id.thread_icebreaker_gift_recycler)
    private val iceBreakerGiftDelegate = IceBreakerGiftsAdapterDelegate(listener)
    private val adapter = DelegateAdapter(IceBreakerGiftsDiff).apply { addDelegate(iceBreakerGiftDelegate) }
    private val lm = LinearLayoutManager(view.context).apply {
        orientation = RecyclerView.HORIZONTAL
    }

    fun bind(giftsIcebreaker: List<ThreadGiftAttach>) {
        // Set before submitting so the delegate's padding check uses the new count.
        iceBreakerGiftDelegate.giftsSize = giftsIcebreaker.size
        iceBreakerGiftsRecycler.layoutManager = lm
        iceBreakerGiftsRecycler.adapter = adapter
        adapter.submitList(giftsIcebreaker)
    }
}
