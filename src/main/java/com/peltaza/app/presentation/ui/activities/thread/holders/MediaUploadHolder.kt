package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.ui.widget.progress.CirclePeltazaProgress

/**
 * Holds a media upload row with a card, an image and a circular progress, plus a Glide request
 * manager passed in by the creator.
 */
class MediaUploadHolder(
        view: View,
        val glide: RequestManager) : RightHolder(view) {
    val cardView: CardView = view.findViewById(R.id.cardView)
    val imageView: ImageView = view.findViewById(R.id.imageView)
    /**
     * Progress starts at 0 only when the holder is created, not on each bind.
     */
    val circleProgress: CirclePeltazaProgress = view.findViewById<CirclePeltazaProgress>(R.id.circleProgress).apply {
        progress = 0
    }
}
