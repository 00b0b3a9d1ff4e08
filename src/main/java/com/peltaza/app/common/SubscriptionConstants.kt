package com.peltaza.app.common

object SubscriptionConstants {

    /**
     * The purchase context code as it is sent in the tracking ctx field.
     */
    @JvmStatic
    fun getTrackPurchaseCtx(purchaseContext: Int): String = purchaseContext.toString()
}
