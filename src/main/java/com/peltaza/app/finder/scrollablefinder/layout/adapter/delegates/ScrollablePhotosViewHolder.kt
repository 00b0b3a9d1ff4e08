/*
 * Photo gallery section of a scrollable card. It builds on the base gallery holder with smooth
 * scrolling turned on and rounds the corners of the photo container. Its next and previous tap
 * zones both call onClickUserCardAction, passing true for next and false for previous. It then
 * adds an about-user binder to the binders inherited from the base holder.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.adapter.UserPhotoGalleryViewHolder
import com.peltaza.app.finder.adapterdelegates.AboutUserInfoBinder
import com.peltaza.app.ui.widget.CornersFrameLayout
import com.peltaza.app.ui.widget.RoundedCornersParams

class ScrollablePhotosViewHolder(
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

        itemView.findViewById<View>(R.id.cardUserActionToNextPhoto)
            .setOnClickListener {
                onClickUserCardAction(true)
            }

        itemView.findViewById<View>(R.id.cardUserActionToPrevPhoto)
            .setOnClickListener {
                onClickUserCardAction(false)
            }

        // The base holder's binders are kept and this one is added to them, whereas
        // ScrollableShortPhotosViewHolder empties the list instead.
        binders.add(AboutUserInfoBinder(view, eventListener, false))
    }
}
