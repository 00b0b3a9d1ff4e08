/*
 * A concrete BasePurchaseDisclaimer class that Gson fills from an upsale bundle's disclaimer JSON.
 */
package com.peltaza.app.kasha.upsale.data

import com.peltaza.app.kasha.data.local.BasePurchaseDisclaimer

class UpsaleDisclaimer : BasePurchaseDisclaimer()
