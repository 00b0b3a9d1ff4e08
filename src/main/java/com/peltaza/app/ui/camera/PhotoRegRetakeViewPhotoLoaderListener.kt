/*
 * Glide load listener for the retake view: a successful load animates the bottom block into view,
 * and a failed load leaves it unchanged.
 */
package com.peltaza.app.ui.camera

import android.graphics.drawable.Drawable
import androidx.transition.TransitionManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltaza.app.ui.visible

internal class PhotoRegRetakeViewPhotoLoaderListener(private val view: PhotoRegRetakeView): RequestListener<Drawable> {
    /**
     * Returning false lets Glide go on with its own failure handling on the target.
     */
    override fun onLoadFailed(e: GlideException?,
                              model: Any?,
                              target: Target<Drawable>?,
                              isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Drawable?,
                                 model: Any?,
                                 target: Target<Drawable>?,
                                 dataSource: DataSource?,
                                 isFirstResource: Boolean): Boolean {
        // With a null transition the default one is used; it must start before the visibility
        // change so that change is animated.
        TransitionManager.beginDelayedTransition(view, null)
        view.bottomBlockView.visible()
        // False lets Glide still put the drawable on its target.
        return false
    }
}
