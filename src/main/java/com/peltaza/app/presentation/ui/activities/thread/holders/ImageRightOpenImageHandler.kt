/*
 * Click callback that asks the listener to open its image with true as the flag and the holder's
 * imageView. It does nothing without a listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.data.model.pojo.user.Image

internal class ImageRightOpenImageHandler(private val holder: ImageRightHolder, private val image: Image) :
    (View) -> Unit {
    override fun invoke(view: View) {
        holder.listener?.openImage(image, true, holder.imageView)
    }
}
