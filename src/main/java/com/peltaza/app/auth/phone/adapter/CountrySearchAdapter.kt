/*
 * Backs the country picker list by mapping each CountrySearchItem to one of three row kinds,
 * building the matching Anko UI and binding text into it. The item class picks the view type, the
 * view type picks the holder, and binding casts the item by holder class, so these three steps
 * must stay in step. The adapter also tells the sticky decoration which positions are headers and
 * passes taps on country rows to the ClickListener.
 */
package com.peltaza.app.auth.phone.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.auth.phone.adapter.vh.ItemUi
import com.peltaza.app.auth.phone.adapter.vh.ItemViewHolder
import com.peltaza.app.auth.phone.adapter.vh.SkeletonUi
import com.peltaza.app.auth.phone.adapter.vh.TitleUI
import com.peltaza.app.auth.phone.adapter.vh.TitleViewHolder
import com.peltaza.app.auth.phone.adapter.vh.SkeletonViewHolder
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.phone.ViewHolderStickyDecoration
import com.peltaza.app.ui.anko.onSingleClick

class CountrySearchAdapter(private val clickListener: ClickListener) :
    ListAdapter<CountrySearchItem, RecyclerView.ViewHolder>(DiffCallback),
    ViewHolderStickyDecoration.Condition {

    /**
     * Titles map to 1, skeletons to 3 and anything else to 2, the country row; onCreateViewHolder
     * switches on these same numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CountrySearchItem.CountryTitleItem -> 1
            is CountrySearchItem.Skeleton -> 3
            else -> 2
        }
    }

    override fun isHeader(position: Int): Boolean {
        // -1 is RecyclerView.NO_POSITION, and returning early keeps getItem from being called with
        // it.
        if (position == -1) {
            return false
        }
        return getItem(position) is CountrySearchItem.CountryTitleItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            1 -> {
                val ui = TitleUI()
                TitleViewHolder(ui.createView(parent.context, parent), ui)
            }
            2 -> {
                val ui = ItemUi()
                ItemViewHolder(ui.createView(parent.context, parent), ui)
            }
            3 -> {
                val ui = SkeletonUi()
                SkeletonViewHolder(ui.createView(parent.context, parent))
            }
            else -> {
                val ui = ItemUi()
                ItemViewHolder(ui.createView(parent.context, parent), ui)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                // The cast holds because only title items get view type 1 and so a
                // TitleViewHolder; skeleton holders match no branch and are left unbound.
                val item = this.getItem(position) as CountrySearchItem.CountryTitleItem
                val ui = holder.ui
                ui.title.text = item.title
            }
            is ItemViewHolder -> {
                val item = this.getItem(position) as CountrySearchItem.CountryItem
                val clickListener = clickListener
                val ui = holder.ui
                ui.emoji.text = item.emoji
                ui.country.text = item.countryName
                // A code of 44 shows as "+44".
                ui.phoneCode.text = "+${item.phoneCode}"
                // The listener is set on every bind, so a recycled row reports the item bound to
                // it now.
                holder.itemView.onSingleClick { clickListener.onItemClick(item) }
            }
        }
    }

    interface ClickListener {
        fun onItemClick(item: CountrySearchItem.CountryItem)
    }

    companion object {
        val DiffCallback = object : DiffUtil.ItemCallback<CountrySearchItem>() {
            // Identity, not equality, decides whether two entries are the same item, so an equal
            // but newly built item counts as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: CountrySearchItem, newItem: CountrySearchItem): Boolean = oldItem === newItem
            override fun areContentsTheSame(oldItem: CountrySearchItem, newItem: CountrySearchItem): Boolean = oldItem == newItem
        }
    }
}
