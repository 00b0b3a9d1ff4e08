/*
 * Holder for incoming video items; it keeps the listener and Glide request manager passed in and
 * caches the card and image views for binding.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class VideoLeftHolder(view: View, val listener: ThreadAdapterEventListener?, val glide: RequestManager) : LeftHolder (view) {

    var imageView: ImageView
    var cardView: FrameLayout

    init{
        cardView = view.findViewById(R.id.cardView)
        imageView = view.findViewById(R.id.imageView)
    }

}
