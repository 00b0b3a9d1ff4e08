/*
 * Click callback that passes the bound gift to the holder's listener's sendGiftIcebreaker, and
 * does nothing when that listener is null.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach

internal class IceBreakerGiftClickHandler(
    private val holder: IceBreakerGiftItemViewHolder,
    private val threadGift: ThreadGiftAttach
) : (View) -> Unit {
    override fun invoke(view: View) {
        holder.listener?.sendGiftIcebreaker(threadGift)
    }
}
