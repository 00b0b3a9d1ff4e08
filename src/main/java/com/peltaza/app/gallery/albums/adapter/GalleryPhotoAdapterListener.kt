/*
 * Callbacks the photo adapter uses for tile size, taps and selection; selectPhotoClick's result
 * decides whether the checkbox stays checked.
 */
package com.peltaza.app.gallery.albums.adapter

import android.view.View
import com.peltaza.app.gallery.data.PhotoItem

interface GalleryPhotoAdapterListener {
    fun sizeOfItem(): Int
    fun onPhotoClick(photoView: View, photo: PhotoItem, position: Int)
    fun selectPhotoClick(photo: PhotoItem, isChecked: Boolean, position: Int): Boolean
    fun makePhotoClick()
}
