/*
 * Forwards a finished drag-dismiss from the page container to the host listener and ignores drag
 * progress.
 */
package com.peltaza.app.profile.data.photo.photoview.adapter

import com.peltaza.app.ui.widget.ElasticDragDismissFrameLayout

class PhotoViewVHDragCallback(private val vh: PhotoViewVH) :
    ElasticDragDismissFrameLayout.ElasticDragDismissCallback() {

    override fun onDragDismissed() = vh.listener.onDismissFromDrag()

    override fun onDrag(dragX: Float, dragY: Float, fractionX: Float, fractionY: Float) = Unit
}
