/*
 * Renders the direct-message card. Each bind resets the recycled row by clearing the input and
 * rewinding the horizontal icebreaker list. It then submits the item's icebreakers and rewires the
 * focus and send handlers to the shared listener.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.clear
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick

class ScrollableDirectMessageDelegate(
    val listener: FinderAdapterEventListener
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId() = R.layout.item_direct_message

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableDirectMessageItem
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableDirectMessageViewHolder(view, listener)
    }

    override fun onBind(vh: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        vh as ScrollableDirectMessageViewHolder
        item as ScrollableCardItem.ScrollableDirectMessageItem

        val icebreakers = item.icebreakers
        // This stops text typed while the holder showed an earlier item from carrying over after
        // recycling.
        vh.directInput.clear()
        // The rewind is skipped when the old list is empty, since there is nothing to scroll.
        if (vh.icebreakerAdapter.itemCount != 0) vh.directIcebreakerRecycler.scrollToPosition(0)

        vh.icebreakerAdapter.submitList(icebreakers)

        // setOnFocusChangeListener replaces the handler from the previous bind rather than adding
        // another.
        vh.directInput.setOnFocusChangeListener { view, hasFocus ->
            vh.listener.onAnswerInputFocus(view, hasFocus, vh.absoluteAdapterPosition)
        }

        vh.directSendBtn.onSingleClick {
            // Blank input such as three spaces is dropped. A typed message goes out with a null
            // icebreaker id.
            vh.directInput.text?.toString()?.let { message ->
                if (message.isNotEmpty() && message.isNotBlank()) {
                    vh.listener.onDirectMessage(message, null)
                }
            }
        }
    }

}
