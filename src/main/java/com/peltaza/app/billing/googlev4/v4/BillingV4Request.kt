/*
 * Mutable record of one pending purchase and its listener; toString leaves out uid and listener.
 */
package com.peltaza.app.billing.googlev4.v4

import com.peltaza.app.billing.core.IBillingListener

data class BillingV4Request(
        var purchaseContext: Int,
        var sku: String,
        var skuType: String,
        var uid: Long,
        var listener: IBillingListener
) {
    override fun toString(): String {
        return "BillingV3Request(purchaseContext=$purchaseContext, sku='$sku', skuType='$skuType')"
    }
}
