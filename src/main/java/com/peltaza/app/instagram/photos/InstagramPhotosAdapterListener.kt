/*
 * Receives the tapped image and its view from ImagesAdapter cells.
 */
package com.peltaza.app.instagram.photos

import android.view.View

import com.peltaza.app.instagram.InstagramImage

interface InstagramPhotosAdapterListener {
  fun onItemClick(image: InstagramImage, view: View)
}
