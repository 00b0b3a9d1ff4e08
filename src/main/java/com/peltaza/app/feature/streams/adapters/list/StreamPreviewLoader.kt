package com.peltaza.app.feature.streams.adapters.list

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.ui.loadImageOrBlur

/**
 * Loads a stream card's preview image; posted on the card so it runs after the bind.
 */
class StreamPreviewLoader(
    private val imgPreview: ImageView,
    private val info: StreamInfo
) : Runnable {

    override fun run() {
        imgPreview.loadImageOrBlur(Glide.with(imgPreview), info.image, placeholder = R.color.image_placeholder)
    }
}
