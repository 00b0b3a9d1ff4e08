/*
 * Renders featured-profile User items as circular avatars and sends taps to a callback with the
 * user's id. The adapter uses isForViewType to pick this delegate, layoutId and createViewHolder
 * to build the row, and onBind to fill it.
 */
package com.peltaza.app.dialog.ui.featured

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.ui.DialogViewModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.glide

class FeaturedUserDelegate(private val profileClickListener: (Long) -> Unit) : IAdapterDelegate<FeaturedUserDelegate.ViewHolder> {
	override fun isForViewType(item: Any?) =
		item is DialogViewModel.DialogUiModel.FeaturedProfilesItem.User

	override fun layoutId() = R.layout.item_rv_horizontal_dialog_featured_profile

	override fun createViewHolder(view: View) = ViewHolder(view, profileClickListener)

	/**
	 * The casts throw ClassCastException if this is called for an item isForViewType rejected. The
	 * click listener is set again on every bind so a recycled holder reports the id of the item it
	 * now shows.
	 */
	override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
		holder as ViewHolder
		item as DialogViewModel.DialogUiModel.FeaturedProfilesItem.User
		with(holder) {
			// A missing avatar or small URL is passed on as an empty string.
			imageAvatar.glide(item.featuredProfile.avatar?.urlS.orEmpty(), true, circleCrop = true)
			itemView.onSingleClick { profileClickListener.invoke(item.featuredProfile.userId) }
		}
	}

	class ViewHolder(view: View, val profileClickListener: (Long) -> Unit) :
		RecyclerView.ViewHolder(view) {
		val imageAvatar: ImageView = itemView.findViewById(R.id.image_featured_profile_avatar)
	}
}
