/*
 * Contract for rows that display a gift attachment with an optional accompanying message.
 */
package com.peltaza.app.data.model.pojo.thread.viewholders

import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach

interface ThreadGiftsViewHolder {
    fun bind(message: String?, giftAttach: ThreadGiftAttach)
}
