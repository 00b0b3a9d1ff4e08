/*
 * Thread row holder built on LeftHolder that shows a gift by passing each bind to a
 * ThreadGiftsDelegate over the same item view.
 */
package com.peltaza.app.data.model.pojo.thread.viewholders

import android.view.View
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.presentation.ui.activities.thread.holders.LeftHolder

class LeftThreadGiftsViewHolder(
    itemView: View, listener: ThreadAdapterEventListener?,
) : LeftHolder(itemView), ThreadGiftsViewHolder {

    /**
     * The listener may be null, in which case gift clicks do nothing.
     */
    private val delegate = ThreadGiftsDelegate(itemView, listener)

    init {
        // Runs once per holder, at construction, not on every rebind.
        applyMargins()
    }

    override fun bind(message: String?, giftAttach: ThreadGiftAttach) {
        delegate.bind(message, giftAttach)
    }
}
