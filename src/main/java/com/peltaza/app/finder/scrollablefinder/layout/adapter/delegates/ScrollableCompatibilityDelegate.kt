/*
 * Renders the compatibility card item. Its holder wraps ProfileCompatibilityBinder around the row
 * view and the (Int, Long) click callback, and each bind passes the item's profile to that binder.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableCompatibilityDelegate(
    val onClickListener: (Int, Long) -> Unit
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId() = R.layout.item_profile_compatibility

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableCompatibilityItem
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableCompatibilityViewHolder(view, onClickListener)
    }

    override fun onBind(vh: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // Both casts rely on isForViewType having matched the item, and they throw otherwise.
        vh as ScrollableCompatibilityViewHolder
        item as ScrollableCardItem.ScrollableCompatibilityItem

        vh.binder.bind(item.profile, false)

    }

}
