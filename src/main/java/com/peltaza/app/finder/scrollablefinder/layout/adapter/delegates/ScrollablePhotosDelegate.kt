/*
 * Binds a user's photo section card, giving each created holder the same Glide RequestManager and
 * FinderAdapterEventListener. onBind tags the row with the user id, re-enables it, runs every
 * binder the holder owns on the card entity, then calls bindAdditional with any string payloads.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollablePhotosDelegate(
    private val glide: RequestManager,
    private val eventListener: FinderAdapterEventListener
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollablePhotosViewHolder(view, glide, eventListener)
    }

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollablePhotosItem
    }

    override fun layoutId(): Int {
        return R.layout.item_scrollable_card_photos_section
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        viewHolder as ScrollablePhotosViewHolder
        val entity = (item as ScrollableCardItem.ScrollablePhotosItem).userCard
        // The safe cast gives null when payloads is not a List; element types are not checked at
        // runtime because of generic erasure.
        val likesPayloads = payloads as? List<String>
        viewHolder.itemView.contentDescription = entity.id.toString()
        // Set on each bind so a reused holder starts enabled whatever state its previous item
        // left.
        viewHolder.itemView.isEnabled = true

        viewHolder.binders.forEach { it.bind(entity) }
        viewHolder.bindAdditional(entity, likesPayloads)
    }

}
