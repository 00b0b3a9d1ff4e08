/*
 * Renders a GiftAfterStreamConfig item as a titled row of gifts. The holder it creates owns a
 * nested gift list, and each bind sets the title and submits the config's gifts to that list. The
 * onClick callback is handed to each holder at creation and reaches the gifts through it.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.gifts.entity.GiftAfterStreamConfig
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class GiftsAfterStreamAdapterDelegate(
    private val onClick: (StreamGift) -> Unit,
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(item: Any?): Boolean {
        return item is GiftAfterStreamConfig
    }

    override fun layoutId(): Int {
        return R.layout.item_gift_after_stream
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return GiftsAfterStreamViewHolder(view, onClick)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        with(viewHolder as GiftsAfterStreamViewHolder) {
            item as GiftAfterStreamConfig
            title.text = item.title
            adapter.submitList(item.gifts)
        }
    }
}
