/*
 * Holder for outgoing video items; it keeps the listener and Glide request manager and caches the
 * image and card views.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class VideoRightHolder(view: View, val listener: ThreadAdapterEventListener?, val glide: RequestManager) : RightHolder(view) {

    val imageView: ImageView = view.findViewById(R.id.imageView)
    val cardView: FrameLayout = view.findViewById(R.id.cardView)
}
