/*
 * Holds one photo tile's image view and selection checkbox, both looked up once at construction.
 * The adapter sets glide on each bind so that onViewRecycled can clear this holder's image load.
 */
package com.peltaza.app.gallery.albums.adapter.holders

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.gallery.albums.adapter.GalleryPhotoAdapterListener

class GalleryPhotoItemVH(view: View, internal val listener: GalleryPhotoAdapterListener) : RecyclerView.ViewHolder(view) {
    var glide: RequestManager? = null
    val photoView: ImageView = itemView.findViewById(R.id.image)
    val photoSelect: CheckBox = itemView.findViewById(R.id.photo_select)
}
