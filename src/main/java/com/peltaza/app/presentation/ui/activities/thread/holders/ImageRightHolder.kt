/*
 * Caches the card, image and sensitive-content group of a right-aligned image message row. The
 * listener is read by ImageRightOpenImageHandler and ImageRightShowOptionsAnimatorListener when
 * they fire, and glide is kept for image loading.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class ImageRightHolder(view: View, val listener: ThreadAdapterEventListener?, val glide: RequestManager) :
    RightHolder(view) {

    val cardView: FrameLayout = view.findViewById(R.id.cardView)
    val imageView: ImageView = view.findViewById(R.id.imageView)
    val vgSensitiveDescription: ViewGroup = view.findViewById(R.id.vgSensitiveDescription)
}
