/*
 * Forwards a click to the holder's listener as a match-expired event, but only when the item has a
 * user.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.center.adapters.items.CenterEventItem.CenterItem

class MatchExpiredClickListener(private val item: CenterItem, private val holder: MainEventVH) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.user != null) holder.listener.onMatchExpiredClick(item)
    }
}
