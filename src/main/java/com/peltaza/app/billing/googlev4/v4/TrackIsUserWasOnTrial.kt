/*
 * Reports to the server whether any subscription the user has bought offers a free trial. It first
 * reads the subscription purchase history, then collects the product IDs, then queries their
 * details, and finally sends a single boolean. Each suspend step waits for the one before it. If
 * either store query fails, no report is sent.
 */
package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResult
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.querySkuDetails

suspend fun GoogleBillingV4.trackIsUserWasOnTrial() {
    val skuType = BillingClient.SkuType.SUBS
    val resultHistoryPurchases = requestHistoryPurchases(BillingClient.SkuType.SUBS)
    val purchasesList = resultHistoryPurchases.purchaseHistoryRecordList
    // If the history query is not OK or returns a null list, the function ends without calling the
    // server.
    if (resultHistoryPurchases.billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
        val skus = getProductIdsFromPurchases(purchasesList)
        val skuDetailsResult = querySkuDetails(skus, skuType)
        val billingResult = skuDetailsResult.billingResult
        val skuDetailsList = skuDetailsResult.skuDetailsList
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            // An empty details list gives false. Otherwise the result is true if any detail has a
            // non-empty freeTrialPeriod: details with "" and "P1W" give true.
            var onTrialFromStore = if (skuDetailsList.isNotEmpty()) {
                skuDetailsList.any { sku ->
                    return@any sku.freeTrialPeriod.isNotEmpty()
                }
            } else false
            apiService.trackIsUserAlreadyUseTrial(onTrialFromStore).enqueue(TrackIsUserAlreadyUseTrialCallback(
                    this))
        }
    }
}

private suspend fun GoogleBillingV4.requestHistoryPurchases(type: String): PurchaseHistoryResult {
    return billingClient.queryPurchaseHistory(type)
}

private suspend fun GoogleBillingV4.querySkuDetails(
    skus: List<String>, type: String
): SkuDetailsResult {
    return billingClient.querySkuDetails(
        SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build())
}

/**
 * Joins each record's skus list into one list and keeps duplicates, so records [a] and [a, b] give
 * [a, a, b].
 */
private fun getProductIdsFromPurchases(purchases: List<PurchaseHistoryRecord>): List<String> {
    val result = mutableListOf<List<String>>()

    for (purchaseHistory in purchases) {
        result.add(purchaseHistory.skus)
    }
    return result.flatten().toList()
}
