/*
 * Sends a card click to exactly one listener call, checked in order: the item's own deeplink, then
 * an action click if the action has a from, otherwise the PROFILE deep link.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.center.adapters.items.CenterEventItem.CenterItem
import com.peltaza.app.data.model.pojo.notificationcenter.Center.DeepLinks

internal class MainCardEventVHBindDeepLinkClick(
  private val item: CenterItem,
  private val vh: MainCardEventVH
) : (View) -> Unit {
  override fun invoke(it: View) {
    when {
      item.deeplink != null ->
        vh.listener.onCenterItemDeepLinkClick(item.deeplink, item)

      // Reached only when deeplink is null.
      item.action?.from != null ->
        vh.listener.onCenterItemActionClick(item)

      else ->
        vh.listener.onCenterItemDeepLinkClick(DeepLinks.PROFILE.deepLink, item)

    }
  }
}
