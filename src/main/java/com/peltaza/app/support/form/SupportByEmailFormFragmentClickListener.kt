/*
 * Builds click listeners: one toggles a photo's selection through its view holder's listener, the
 * other opens the profile of a user row from BlacklistRecyclerAdapter.
 */
package com.peltaza.app.support.form

import android.view.View
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.viewer.adapter.holders.PhotoViewItemVH
import com.peltaza.app.presentation.ui.adapters.recycle.BlacklistRecyclerAdapter
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment

fun onClick(
    item: PhotoItem,
    vh: PhotoViewItemVH
) = View.OnClickListener {
    // Requests the opposite of the item's current state, but the checkbox shows the value
    // selectPhotoClick returns rather than the requested toggle.
    val isChecked = item.isChecked.not()
    val checked = vh.listener.selectPhotoClick(item, isChecked)
    vh.photoCheckBox.isChecked = checked
}

fun onClick(
    adapter: BlacklistRecyclerAdapter,
    user: User
) = View.OnClickListener {
    // Does nothing when the adapter has no router; otherwise stacks a profile for the user's id
    // tagged with the adapter's page view.
    adapter.mRouter?.stackFragment(
        ProfileFragment.newInstance(
            OpenProfileData(
                user.id,
                adapter.mPageView,
            ),
            null
        )
    )
}
