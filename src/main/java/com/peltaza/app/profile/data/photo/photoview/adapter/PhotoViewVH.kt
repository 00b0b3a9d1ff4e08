/*
 * Holds one pager page: the drag-dismiss container and the zoomable image from the item layout.
 * The drag callback is attached once at creation. Each bind tags the image view with an id and a
 * transition name built from the photo id, then loads the URL through Glide with the load
 * listener.
 */
package com.peltaza.app.profile.data.photo.photoview.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.ui.widget.ElasticDragDismissFrameLayout
import com.peltaza.app.ui.widget.zoomphoto.ZoomPhotoView

class PhotoViewVH(view: View, val listener : PhotoViewAdapterListener): RecyclerView.ViewHolder(view) {
    val photoViewRoot: ElasticDragDismissFrameLayout = itemView.findViewById(R.id.photo_view_root)
    val photoView: ZoomPhotoView = itemView.findViewById(R.id.image)

    init {
        photoViewRoot.addListener(PhotoViewVHDragCallback(this))
    }

    fun bind(glide: RequestManager, photo: PhotoViewItem) {
        photoView.id = photo.id.toInt()
        photoView.transitionName = "photo" + photo.id
        glide.load(photo.imageUrl).addListener(PhotoViewVHLoadListener(this)).into(photoView)
    }
}
