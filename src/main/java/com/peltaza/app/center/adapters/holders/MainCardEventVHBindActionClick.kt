/*
 * Handles an action-button click; only when the item's action has a non-null from does it animate
 * the button and then pass the item to the listener, otherwise nothing happens.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.center.adapters.items.CenterEventItem.CenterItem
import com.peltaza.app.ui.animateClick

internal class MainCardEventVHBindActionClick(
  private val item: CenterItem,
  private val vh: MainCardEventVH
) : (View) -> Unit {
  override fun invoke(it: View) {
    if (item.action?.from != null) {
      vh.btnAction.animateClick()
      vh.listener.onCenterItemActionClick(item)
    }
  }
}
