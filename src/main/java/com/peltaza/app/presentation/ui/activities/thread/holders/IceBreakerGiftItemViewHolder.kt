/*
 * Holds the image and price views of one icebreaker gift cell, plus the listener that
 * IceBreakerGiftClickHandler reads when the gift is clicked.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class IceBreakerGiftItemViewHolder(view: View, val listener: ThreadAdapterEventListener?) : RecyclerView.ViewHolder(view) {

    val giftImageView: ImageView = view.findViewById(R.id.thread_icebreaker_gift_image)
    /**
     * Filled with the gift's price as text by IceBreakerGiftsAdapterDelegate.onBind.
     */
    val giftCostView: TextView = view.findViewById(R.id.thread_icebreaker_gift_cost)
}
