/*
 * Renders IceBreaker questions as tappable rows for the mutual screens, styled by the MutualScreen
 * mode fixed at construction. Items flow in through ListAdapter's submitted list and are diffed by
 * id for identity and by equality for content. On each bind, the row gets the question text, a
 * background chosen from the mode, and a click handler that hands the item and its position at tap
 * time to the listener.
 */
package com.peltaza.app.mutuals.presentation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class FullScreenIceBreakersRecyclerAdapter(
    private val type: FunnelResponse.MutualScreen,
    private val iceBreakersEventListener: FullScreenIceBreakersEventListener
) : ListAdapter<IceBreaker, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<IceBreaker>() {
            override fun areItemsTheSame(oldItem: IceBreaker, newItem: IceBreaker) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: IceBreaker, newItem: IceBreaker) =
                oldItem == newItem
        }
    }

    class ItemVH(view: View, var listener: FullScreenIceBreakersEventListener) :
        RecyclerView.ViewHolder(view) {
        val iceText: TextView = itemView.findViewById(R.id.ice_text)
    }

    override fun getItemId(position: Int): Long {
        // The item id is the IceBreaker id, or -1 when the lookup yields null.
        return getItem(position)?.id ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemVH(parent.inflateView(R.layout.item_ice_list), iceBreakersEventListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ItemVH
        val item = getItem(position)
        if (item != null) {
            vh.iceText.text = item.question
            // This when is an expression over the enum, so it must cover every MutualScreen value.
            // A new value stops compilation until a background is picked for it.
            val background = when (type) {
                FunnelResponse.MutualScreen.CARD -> R.drawable.selector_btn_violet_solid_white
                FunnelResponse.MutualScreen.FULLSCREEN -> R.drawable.selector_btn_violet_solid
            }
            vh.iceText.setBackgroundResource(background)
            // adapterPosition is read when the tap happens, so it reflects moves made since
            // binding.
            vh.itemView.onSingleClick {
                vh.listener.onIceListClick(item, vh.adapterPosition)
            }
        }

    }

    interface FullScreenIceBreakersEventListener {
        fun onIceListClick(item: IceBreaker, position: Int)
    }
}
