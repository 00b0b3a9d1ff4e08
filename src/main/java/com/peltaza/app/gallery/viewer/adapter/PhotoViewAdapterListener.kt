/*
 * Callbacks the photo adapter uses to size images, confirm selection, report loads and dismissal.
 */
package com.peltaza.app.gallery.viewer.adapter

import com.peltaza.app.gallery.data.PhotoItem

interface PhotoViewAdapterListener {
  fun getStatusBarHeight(): Int
  fun selectPhotoClick(photo: PhotoItem, checked: Boolean): Boolean
  fun onPhotoLoaded(position: Int)
  fun onDismissFromDrag()
}
