/*
 * Binds a profile's about text into a recycled row: isForViewType claims ScrollableIntroAboutItem
 * entries, createViewHolder wraps the inflated item_profile_about view in
 * ScrollableIntroInfoViewHolder, and onBind copies profile.about into its text view.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

class ScrollableIAboutInfoDelegate: IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableIntroInfoViewHolder(view)
    }

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableIntroAboutItem
    }

    override fun layoutId(): Int {
        return R.layout.item_profile_about
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        // Both casts are unchecked, so a holder or item of another type throws ClassCastException
        // here.
        viewHolder as ScrollableIntroInfoViewHolder
        item as ScrollableCardItem.ScrollableIntroAboutItem
        viewHolder.introTextView.text = item.profile.about
        // Visibility is set in both branches on every bind because holders are reused, so a row
        // hidden for an empty about is shown again for the next non-empty one.
        if(item.profile.about.isEmpty()) viewHolder.introTextView.invisible()
        else viewHolder.introTextView.visible()
    }
}
