/*
 * Adapter delegate for ScrollableHelperPhotoItem rows. It inflates the helper card photo section,
 * creates holders with the event listener, and on bind loads the avatar and runs both binders on
 * the item's userCard.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableHelperPhotosDelegate(
    glide: RequestManager,
    val eventListener: FinderAdapterEventListener
) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun layoutId(): Int = R.layout.item_scrollable_helper_card_photo_section
    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableHelperPhotoItem
    }


    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableHelperPhotoViewHolder(view, eventListener)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // The casts throw if a row this delegate did not claim, or a foreign holder, reaches
        // onBind.
        item as ScrollableCardItem.ScrollableHelperPhotoItem

        viewHolder as ScrollableHelperPhotoViewHolder
        val userCard = item.userCard
        // orEmpty turns a null avatar or null urlO into a String, so glide always receives a
        // non-null value; the second argument is passed as true.
        viewHolder.helperAvatar.glide(userCard.avatar?.urlO.orEmpty(), true)
        viewHolder.accentBadgesBinder.bind(userCard)
        viewHolder.infoBinder.bind(userCard)
    }
}
