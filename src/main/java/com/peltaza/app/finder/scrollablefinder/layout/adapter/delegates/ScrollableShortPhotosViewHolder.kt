/*
 * Sets up the gallery the same way as ScrollablePhotosViewHolder, with smooth scrolling, a rounded
 * container and next and previous tap zones. Instead of adding an about-user binder, it empties
 * the list of binders inherited from the base holder.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.adapter.UserPhotoGalleryViewHolder
import com.peltaza.app.ui.widget.CornersFrameLayout
import com.peltaza.app.ui.widget.RoundedCornersParams

class ScrollableShortPhotosViewHolder(
    view: View,
    glide: RequestManager,
    eventListener: FinderAdapterEventListener
) : UserPhotoGalleryViewHolder(
    view,
    glide,
    eventListener
) {

    override val smoothGalleryScroll = true

    init {
        itemView.findViewById<CornersFrameLayout>(R.id.scrollable_photo_container).setCorners(
            RoundedCornersParams.important(itemView.context, 6f)
        )

        // The tap zones call the base holder's onClickUserCardAction with true for the next photo
        // and false for the previous one.
        itemView.findViewById<View>(R.id.cardUserActionToNextPhoto)
            .setOnClickListener {
                onClickUserCardAction(true)
            }

        itemView.findViewById<View>(R.id.cardUserActionToPrevPhoto)
            .setOnClickListener {
                onClickUserCardAction(false)
            }

        binders.clear() // drop the binders set up by the base view holder
    }
}
