/*
 * Shows IceBreaker questions as clickable rows on the direct-message screen and reports taps to
 * the owning screen. Items come in through ListAdapter's submitted list and are diffed by id, then
 * by full equality. Each row binds the question text and passes its item and current position to
 * the listener given at construction.
 */
package com.peltaza.app.mutuals.presentation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class DirectMessageIceBreakersRecyclerAdapter(
    private val iceBreakersEventListener: DirectMessageIceBreakersEventListener
) : ListAdapter<IceBreaker, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<IceBreaker>() {
            override fun areItemsTheSame(oldItem: IceBreaker, newItem: IceBreaker) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: IceBreaker, newItem: IceBreaker) =
                oldItem == newItem
        }
    }

    /**
     * Holds the adapter's listener so the click lambda set in onBindViewHolder can reach it.
     */
    class ItemVH(view: View, var listener: DirectMessageIceBreakersEventListener) :
        RecyclerView.ViewHolder(view) {
        val iceText: TextView = itemView.findViewById(R.id.ice_text)
    }

    override fun getItemId(position: Int): Long {
        // The RecyclerView item id is the IceBreaker id, or -1 when the lookup yields null.
        return getItem(position)?.id ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemVH(parent.inflateView(R.layout.item_direct_message_ice_list), iceBreakersEventListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemVH
        val item = getItem(position)
        if (item != null) {
            vh.iceText.text = item.question
            vh.itemView.onSingleClick {
                // adapterPosition is read at tap time, not at bind time, so the listener gets the
                // row's place after any later list changes.
                vh.listener.onIceListClick(item, vh.adapterPosition)
            }
        }
    }

    interface DirectMessageIceBreakersEventListener {
        fun onIceListClick(item: IceBreaker, position: Int)
    }
}
