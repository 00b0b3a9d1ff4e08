/*
 * Callbacks that the center-events list items call on the screen that hosts them: clicks,
 * deletions, promo taps, tracking and stream joining.
 */
package com.peltaza.app.center.adapters

import android.net.Uri
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEventsType

interface CenterEventsListener {
    /**
     * Tells the items which events tab they belong to.
     */
    val centerEvenstType: CenterEventsType
    fun onCenterItemLongClick(item: CenterEventItem.CenterItem)
    fun onCenterItemDeepLinkClick(deeplink: String, item: CenterEventItem.CenterItem)
    fun onCenterItemActionClick(item: CenterEventItem.CenterItem)
    fun onMatchExpiredClick(item: CenterEventItem.CenterItem)
    fun joinStream(userId: Long)
    /**
     * Passes the adapter position along with the item being deleted.
     */
    fun onClickDeleteCenterEvent(position: Int, item: CenterEventItem.CenterItem)
    fun onPromoClick(deepLink: Uri?)
    fun onEmptyPromoClick()
    fun trackRecentlyActive(userId: Long)
    fun onWinBackPromoClick(header: CenterEventItem.CenterWinbackPromoHeaderItem)
    fun onWinbackPromoTooltipBinded()
    fun boostStatusPromoClick(isBoosting: Boolean)
    fun boostHandyPromoClick(promoId:String)
}
