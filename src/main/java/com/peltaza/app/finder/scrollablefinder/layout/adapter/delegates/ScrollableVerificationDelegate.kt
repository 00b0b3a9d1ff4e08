/*
 * Adapter delegate for the verification row. It claims only ScrollableVerificationItem, inflates
 * the verification info layout and wraps that layout in ScrollableVerificationViewHolder. onBind
 * passes the item's verification to the holder's binder.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableVerificationDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(data: Any?): Boolean {
        return data is ScrollableCardItem.ScrollableVerificationItem
    }

    override fun type(): Int {
        // Keeps the interface's default type.
        return super.type()
    }

    override fun layoutId(): Int {
        return R.layout.item_profile_verification_info
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableVerificationViewHolder(view)
    }

    override fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        data: Any?,
        payloads: Any?
    ) {
        // These casts succeed only for a holder made by createViewHolder and data accepted by
        // isForViewType. Any other pair throws ClassCastException.
        val typedHolder = (viewHolder as ScrollableVerificationViewHolder)
        val typedData = (data as ScrollableCardItem.ScrollableVerificationItem)
        typedHolder.verificationInfoBinder.bind(typedData.verification)
    }
}
