/*
 * Shows top gifters in a ListAdapter whose items are either real gifters or empty placeholders.
 * getItemViewType picks layout 1 for gifters and layout 2 for placeholders, but only when
 * withPlaceholders is true. onCreateViewHolder and onBindViewHolder then dispatch on that type.
 * Both holder types set a rank badge from their position through the base class and report taps to
 * OnTopGifterCallback. The diff callback recognises only real gifters across list updates.
 */
package com.peltaza.app.feature.streams.gifts.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.adapters.OnTopGifterCallback
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.anko.onSingleClick

import de.hdodenhof.circleimageview.CircleImageView

class TopGiftersAdapter(
    val withPlaceholders: Boolean,
    val callback: OnTopGifterCallback
) : ListAdapter<GiftsViewModel.TopGifter, BaseTopGifterViewHolder>(diffCallback) {

    /**
     * Branch order matters. A TopGifterItem is always type 1. With withPlaceholders false, an
     * EmptyTopGifter also gets type 1, and onBindViewHolder then binds nothing into it. With
     * placeholders on, an EmptyTopGifter at any position gets type 2.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is GiftsViewModel.TopGifter.TopGifterItem -> 1
            !withPlaceholders -> 1
            item is GiftsViewModel.TopGifter.EmptyTopGifter -> 2
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: BaseTopGifterViewHolder, position: Int) {
        val item = getItem(position)
        // A TopGifterViewHolder is bound only when the item really is a TopGifterItem. An
        // EmptyGifterViewHolder needs only the position.
        if (holder is TopGifterViewHolder) {
            if (item is GiftsViewModel.TopGifter.TopGifterItem) {
                holder.bind(item.user, position)
            }
        } else if (holder is EmptyGifterViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTopGifterViewHolder {
        return when (viewType) {
            1 -> TopGifterViewHolder(parent.inflateView(R.layout.item_top_gifter), callback)
            2 -> EmptyGifterViewHolder(parent.inflateView(R.layout.item_top_gifter_empty), callback)
            else -> throw NotImplementedError("No item with viewType $viewType")
        }
    }

    class TopGifterViewHolder(
        view: View,
        val callback: OnTopGifterCallback
    ) : BaseTopGifterViewHolder(view) {

        val photo: CircleImageView = itemView.findViewById(R.id.top_gifter_photo)

        init {
            // The name view is looked up but never filled in
            val name: TextView = itemView.findViewById(R.id.top_gifter_name)
        }

        val badge: ImageView = itemView.findViewById(R.id.top_gifter_badge)

        /**
         * The rank badge uses createBadgeIcon's direct mapping, so position 0 shows the
         * first-place badge.
         */
        fun bind(item: LiveStreamUser, position: Int) {
            Glide.with(itemView)
                .load(item.user.image)
                .into(photo)

            val reorderedBadge = createBadgeIcon(position)
            badge.setImageResource(reorderedBadge)

            // Set on every bind so that a recycled holder reports the user it currently shows.
            itemView.onSingleClick { callback.onUserClick(item.user) }
        }
    }

    class EmptyGifterViewHolder(
        view: View,
        val callback: OnTopGifterCallback
    ) : BaseTopGifterViewHolder(view) {

        val badge: ImageView = itemView.findViewById(R.id.top_gifter_empty_badge)

        /**
         * Set once at creation, because the empty-slot callback carries no item data.
         */
        init {
            itemView.onSingleClick { callback.onEmptyClick() }
        }

        fun bind(position: Int) {
            val reorderedBadge = createBadgeIcon(position)
            badge.setImageResource(reorderedBadge)
        }
    }

    companion object {

        @JvmField
        val diffCallback = object : DiffUtil.ItemCallback<GiftsViewModel.TopGifter>() {

            override fun areItemsTheSame(
                oldItem: GiftsViewModel.TopGifter,
                newItem: GiftsViewModel.TopGifter
            ): Boolean {
                // Placeholders never match anything, including each other. DiffUtil therefore
                // treats them as removed and inserted on every submitted list, while gifters match
                // by user id.
                return oldItem is GiftsViewModel.TopGifter.TopGifterItem &&
                        newItem is GiftsViewModel.TopGifter.TopGifterItem &&
                        oldItem.user.id == newItem.user.id
            }

            // Compares with equals. Gifters whose id matches but whose data differs are rebound in
            // place.
            override fun areContentsTheSame(
                oldItem: GiftsViewModel.TopGifter,
                newItem: GiftsViewModel.TopGifter
            ) = oldItem == newItem
        }
    }
}
