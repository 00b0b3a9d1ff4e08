/*
 * Click handler that, when called with the tapped view, passes the promo item's deep link to the
 * holder's listener if one is set.
 */
package com.peltaza.app.presentation.ui.activities.thread.videocall

import android.view.View

import com.peltaza.app.data.model.pojo.thread.ThreadPromoAttach

class ThreadPromoClickAction(
    private val holder: ThreadPromoHolder,
    private val item: ThreadPromoAttach
) : (View) -> Unit {

    override fun invoke(it: View) {
        holder.listener?.onPromoDeeplinkClick(item.deepLink)
    }
}
