/*
 * Tells the host which adapter position has finished loading, read when Glide delivers the image.
 * Both callbacks return false, so Glide still puts the drawable or the error into the target
 * itself.
 */
package com.peltaza.app.profile.data.photo.photoview.adapter

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PhotoViewVHLoadListener(private val vh: PhotoViewVH) :
    RequestListener<Drawable> {

    override fun onResourceReady(
        drawable: Drawable,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // This is -1 (NO_POSITION) if the holder has left the adapter by then.
        vh.listener.onPhotoLoaded(vh.bindingAdapterPosition)
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean = false
}
