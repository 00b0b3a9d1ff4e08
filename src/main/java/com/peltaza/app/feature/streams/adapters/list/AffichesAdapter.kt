/*
 * ListAdapter for affiche cards. onCreateViewHolder inflates item_affiche into an
 * AfficheViewHolder that shares the adapter's listener. onBindViewHolder loads the image through
 * the holder's Glide manager, fills the title and subtitle, and wires the tap. List changes go
 * through DIFF.
 */
package com.peltaza.app.feature.streams.adapters.list

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.AfficheEntity
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView
import android.view.ViewGroup

class AffichesAdapter(
    private val listener: StreamsListAdapterEvents
) : ListAdapter<AfficheEntity, RecyclerView.ViewHolder>(DIFF) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The hard cast is sound only because onCreateViewHolder builds nothing but
        // AfficheViewHolder.
        val viewHolder = (holder as AfficheViewHolder)
        val item = getItem(position) ?: return

        // DATA disk caching stores the fetched source data, and memory caching stays on.
        viewHolder.requestManager
            .load(item.imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(false).into(viewHolder.image)

        viewHolder.title.text = item.previewTitle
        viewHolder.subtitle.text = item.previewSubtitle

        // The listener is set on every bind, so a recycled holder reports its current item, not
        // the previous one.
        viewHolder.itemView.onSingleClick {
            viewHolder.callback.onAfficheClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AfficheViewHolder(parent.inflateView(R.layout.item_affiche), listener)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<AfficheEntity>() {
            override fun areItemsTheSame(oldItem: AfficheEntity, newItem: AfficheEntity) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: AfficheEntity, newItem: AfficheEntity) =
                oldItem.id == newItem.id
        }

    }
}
