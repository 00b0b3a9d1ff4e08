/*
 * Binds a list of interest tags through ProfileInfoInterestsBinder, passing the delegate's
 * listener into every ScrollableInterestsTagViewHolder it creates so all rows report to the same
 * OnInfoInterestsTagListener.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.profile.data.ui.binders.OnInfoInterestsTagListener
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableInterestsTagDelegate(private val listener: OnInfoInterestsTagListener): IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableInterestsTagViewHolder(view, listener)
    }

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableInterestsTagItem
    }

    override fun layoutId(): Int {
        return R.layout.item_section_interests
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        // Both the holder and the item are type-tested; if either does not match, nothing is bound
        // and the row keeps its previous content.
        if(viewHolder is ScrollableInterestsTagViewHolder
            && item is ScrollableCardItem.ScrollableInterestsTagItem) {
            viewHolder.binder.bind(item.interests)
        }
    }

}
