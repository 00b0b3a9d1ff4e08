/*
 * On each selected page, updates the activity's photo counter and, when the adapter has an item at
 * that position, the avatar and delete buttons.
 */
package com.peltaza.app.profile.data.photo.photoview

import androidx.viewpager2.widget.ViewPager2

class PhotoPageChangeCallback(
    private val activity: PhotosViewActivity
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        activity.updatePhotosCounter(position)
        val currentPhotoItem = activity.photoViewAdapter.getPhotoItem(position)
                ?: return
        activity.updatePhotoViewButtonsState(photoItem = currentPhotoItem)
    }


}
