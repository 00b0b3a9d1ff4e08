/*
 * Integer purchase-context codes, one for upsale, one for main.
 */
package com.peltaza.app.kasha.data.support

const val UpsalePurchaseContext = 54

const val MainPurchaseContext = 12
