/*
 * Shows the top gifters as a horizontal list nested inside one row of the outer list. The delegate
 * claims TopGifterListWrapper items. Each bind installs a new TopGiftersAdapterHorizontal and a
 * horizontal LinearLayoutManager on the holder's inner RecyclerView, then hands over the wrapped
 * list. User taps go to the onUserClick given to the delegate.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.gifts.adapter.TopGiftersAdapterHorizontal
import com.peltaza.app.feature.streams.gifts.adapter.TopGiftersAdapterHorizontal.TopGifterHolder
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class StreamerTopGifterDelegate(private val onUserClick: (SimpleUser) -> Unit) :
    IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId(): Int = R.layout.item_top_gifter_list

    override fun createViewHolder(view: View): RecyclerView.ViewHolder =
        TopGifterListViewHolder(view, onUserClick)

    override fun isForViewType(item: Any?): Boolean = item is TopGifterListWrapper

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        if (holder is TopGifterListViewHolder && item is TopGifterListWrapper) {
            val list = item.list
            val adapter = TopGiftersAdapterHorizontal(holder.onUserClick)
            holder.streamTopGiftersList.let {
                it.adapter = adapter
                // A null item animator turns off change animations in the inner list.
                it.itemAnimator = null
                it.layoutManager =
                    LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
            }

            adapter.submitList(list)
        }
    }

    /**
     * The wrapper gives the gifter list its own type, so isForViewType can tell this row from the
     * other items.
     */
    class TopGifterListWrapper(val list: List<TopGifterHolder>)
}
