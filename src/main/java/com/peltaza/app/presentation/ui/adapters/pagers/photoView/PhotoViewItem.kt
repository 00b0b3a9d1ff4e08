/*
 * Page view for the photo pager: inflates view_pager_photo_view into itself and exposes its root
 * layout and zoomable image view, which PhotoViewPagerAdapter loads images into through Glide.
 */
package com.peltaza.app.presentation.ui.adapters.pagers.photoView

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.peltaza.app.R
import com.peltaza.app.ui.widget.zoomphoto.ZoomPhotoView

class PhotoViewItem(context: Context) : FrameLayout(context) {
    val rootLayout: ViewGroup
    val imageView: ZoomPhotoView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_pager_photo_view, this)

        rootLayout = findViewById(R.id.rootView)
        imageView = findViewById(R.id.imageView)
    }
}
