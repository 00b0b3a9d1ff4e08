/*
 * Adapter delegate for ScrollableShortPhotosItem. It builds a ScrollableShortPhotosViewHolder with
 * the shared Glide RequestManager and event listener, and on bind hands the item's user card to
 * that holder's bindAdditional.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableShortPhotosDelegate(private val glide: RequestManager, private val eventListener: FinderAdapterEventListener) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun layoutId() = R.layout.item_scrollable_card_short_photos_section

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = ScrollableShortPhotosViewHolder(view, glide, eventListener)

    override fun isForViewType(item: Any?) = item is ScrollableCardItem.ScrollableShortPhotosItem

    /**
     * Both casts are unchecked, so a wrong holder or item throws. A payload that is a List has its
     * null entries dropped before being passed on, and any other payload, including null, becomes
     * null.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        (viewHolder as ScrollableShortPhotosViewHolder).run {
            (item as ScrollableCardItem.ScrollableShortPhotosItem).also {
                bindAdditional(it.userCard, (payload as? List<*>)?.filterNotNull())
            }
        }
    }
}
