/*
 * Holder for the helper photo section. It caches the avatar image view and two binders built over
 * the same view; the badge binder also gets the event listener and false.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.adapterdelegates.AboutUserInfoBinder
import com.peltaza.app.finder.adapterdelegates.UserSubInfoBinder
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.widget.CornersFrameLayout

class ScrollableHelperPhotoViewHolder(
    view: View,
    eventListener: FinderAdapterEventListener
) : RecyclerView.ViewHolder(view) {
    val helperAvatar: ImageView = view.findViewById<ImageView>(R.id.helper_avatar)
    val infoBinder = UserSubInfoBinder(view)
    val accentBadgesBinder = AboutUserInfoBinder(view, eventListener, false)

    /**
     * Rounds the photo container's corners to 6dp, converted to pixels for the device, once at
     * creation rather than on every bind.
     */
    init {
        view.findViewById<CornersFrameLayout>(R.id.scrollable_photo_container)
            .setCorners(view.context.dpToPx(6f))
    }
}
