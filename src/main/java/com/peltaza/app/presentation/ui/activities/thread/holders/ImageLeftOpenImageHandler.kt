/*
 * Click callback that asks the listener to open its image with false as the flag, passing the
 * holder's imageView along.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.data.model.pojo.user.Image

internal class ImageLeftOpenImageHandler(
    private val holder: ImageLeftHolder,
    private val image: Image
) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.listener?.openImage(image, false, holder.imageView)
    }
}
