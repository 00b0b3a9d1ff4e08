/*
 * Adapter delegate for header info rows in the scrollable finder list. It claims only
 * ScrollableHeaderInfoItem, inflates item_profile_about_accent, and builds holders that carry the
 * tracking service and header listener. On bind it fills the holder's binder from the profile,
 * then switches between the short-user and full layouts.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.profile.data.ui.binders.ProfileHeaderListener
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableHeaderInfoDelegate(
    val trackService: TrackService,
    val listener: ProfileHeaderListener
) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun layoutId(): Int = R.layout.item_profile_about_accent


    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableHeaderInfoItem
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableHeaderInfoViewHolder(view, trackService, listener)
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // Both casts throw ClassCastException if the adapter routes a holder or item that this
        // delegate did not create or claim.
        viewHolder as ScrollableHeaderInfoViewHolder

        item as ScrollableCardItem.ScrollableHeaderInfoItem

        viewHolder.binder.bind(item.profile, false)

        // Both branches set all three views, so a recycled holder never keeps the other mode's
        // visibility; for example, a profile named Ana shows "Ana's location".
        if (item.shortUser) {
            viewHolder.aboutBlock.gone()
            viewHolder.nameLocation.text = "${item.profile.name}'s location"
            viewHolder.nameLocation.visible()
            viewHolder.outterDivider.visible()
        } else {
            viewHolder.nameLocation.gone()
            viewHolder.aboutBlock.visible()
            viewHolder.outterDivider.gone()
        }
    }
}
