/*
 * Passes a long press on the card to the listener and returns true, which consumes the event so no
 * ordinary click fires after it.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.center.adapters.items.CenterEventItem.CenterItem

internal class MainCardEventVHLongClickListener(
  private val vh: MainCardEventVH,
  private val item: CenterItem
) : View.OnLongClickListener {
  override fun onLongClick(v: View): Boolean {
    vh.listener.onCenterItemLongClick(item)
    return true
  }
}
