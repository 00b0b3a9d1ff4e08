/*
 * Shows a profile's Instagram photo section by handing work to ProfileInstagramPhotosBinder. The
 * view model given to the delegate is passed into each view holder it creates, so every holder's
 * binder shares that one instance, and onBind forwards the item's instagramItem to the holder's
 * binder.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosBinder
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableInstagramPhotosDelegate(private val viewModel: ProfileInstagramPhotosViewModel): IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableInstagramPhotosViewHolder(view, viewModel)
    }

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableInstagramItem
    }

    override fun layoutId(): Int {
        return R.layout.item_profile_instagram
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        // The holder cast is unchecked, but the item is tested with is, so an item of another type
        // leaves the holder as it was instead of throwing.
        viewHolder as ScrollableInstagramPhotosViewHolder
        if(item is ScrollableCardItem.ScrollableInstagramItem) {
            val profileInstagramIntroItem = item.instagramItem
            viewHolder.binder.bind(profileInstagramIntroItem)
        }
    }

    class ScrollableInstagramPhotosViewHolder(view: View, viewModel: ProfileInstagramPhotosViewModel): RecyclerView.ViewHolder(view) {
        val binder: ProfileInstagramPhotosBinder = ProfileInstagramPhotosBinder(view, viewModel)
    }
}
