/*
 * Binds one photo row in four steps: it loads the image with Glide, gives the image view an id and
 * a transition name taken from the photo id, sends taps to the listener, and shows or hides the
 * selection mark when the layout has one. The Glide manager is kept from bind so that clear can
 * cancel the load when the row is recycled.
 */
package com.peltaza.app.gallery.selectedpanel.adapter.holders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.selectedpanel.adapter.SelectedPhotoAdapterListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

class SelectedPhotoItemVH(
    itemView: View,
    private val listener: SelectedPhotoAdapterListener
) : RecyclerView.ViewHolder(itemView) {
    private val photoView: ImageView = itemView.findViewById(R.id.image)
    /**
     * findViewById returns null when the layout lacks select_view, and such rows skip the
     * selection step.
     */
    private val selectedView: View? = itemView.findViewById(R.id.select_view)

    private var glide: RequestManager? = null

    fun bind(glide: RequestManager, photo: PhotoItem) {
        this.glide = glide

        photoView.id = photo.id.toInt()
        // The name is unique per photo so a shared-element transition can match this view; for
        // example, id 42 gives photo42.
        photoView.transitionName = "photo${photo.id}"

        glide.load(photo.uri)
            .apply(
                RequestOptions
                    .centerCropTransform()
                    .placeholder(R.color.main_gallery_photo_background)
            )
            .transition(withCrossFade())
            .into(photoView)

        // adapterPosition is read at tap time, not at bind time, so it follows later moves; it is
        // NO_POSITION if the row is no longer attached to the adapter.
        photoView.onSingleClick {
            listener.onPhotoClick(photoView, photo, adapterPosition)
        }

        selectedView?.let {
            // Both branches set visibility, so a reused row never keeps the previous photo's
            // selection state.
            if (listener.checkIsSelected(adapterPosition))
                it.visible()
            else
                it.invisible()
        }
    }

    fun clear() {
        // glide is null until the first bind, so clearing an unbound holder does nothing.
        glide?.clear(photoView)
    }
}
