/*
 * A Glide listener for one promo card that hides the card's progress loader and shows its image
 * once the drawable has loaded.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class FeaturePromoRequestListener(private val holder: ScrollablePromoMediaAdapter.FeaturePromoViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Returning true tells Glide the failure is handled, so no error drawable goes to the
        // target. The loader stays visible and the image stays hidden.
        return true
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.loader.visibility = View.GONE
        holder.promoImage.visibility = View.VISIBLE
        // Returning false lets Glide still set the drawable on the target view.
        return false
    }

}
