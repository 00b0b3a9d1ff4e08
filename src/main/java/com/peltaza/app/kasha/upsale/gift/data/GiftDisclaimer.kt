/*
 * Gift-specific disclaimer type that adds nothing to what BasePurchaseDisclaimer provides.
 */
package com.peltaza.app.kasha.upsale.gift.data

import com.peltaza.app.kasha.data.local.BasePurchaseDisclaimer

class GiftDisclaimer : BasePurchaseDisclaimer()
