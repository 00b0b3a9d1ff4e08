/*
 * Holds a right-side GIF row: the card and image views, looked up once at creation, plus the Glide
 * request manager used to load into the image.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R

class GifRightHolder(itemView: View, val glide: RequestManager) : RightHolder(itemView) {

    val cardView: CardView = itemView.findViewById(R.id.cardView)
    val imageView: ImageView = itemView.findViewById(R.id.imageView)
}
