/*
 * Adapter delegate for ScrollablePrivacyBinder items that inflates the privacy-support layout into
 * a ScrollablePrivacyViewHolder. On bind it passes the item's profile to the holder's
 * ProfilePrivacySupportBinder as another user's profile with the back-to-top control shown, and
 * routes that control to the finder event listener.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.profile.data.ui.binders.PrivacyListener
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollablePrivacyDelegate(
    private val listener: PrivacyListener,
    private val adapterEventListener: FinderAdapterEventListener
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId() = R.layout.item_profile_privacy_support

    override fun createViewHolder(view: View): RecyclerView.ViewHolder =
        ScrollablePrivacyViewHolder(view, listener)

    override fun isForViewType(item: Any?) = item is ScrollableCardItem.ScrollablePrivacyBinder

    /**
     * The holder cast is unchecked and throws for any other holder type, while an item of another
     * type is skipped by the safe cast. The payload is ignored, and onBackToTop is reassigned on
     * every matching bind.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        (viewHolder as ScrollablePrivacyViewHolder).run {
            (item as? ScrollableCardItem.ScrollablePrivacyBinder)?.also {
                binder.bind(it.profile, isOwnProfile = false, showBackToTop = true)
                binder.onBackToTop = {
                    adapterEventListener.backToTopCurrentCard()
                }
            }
        }
    }
}
