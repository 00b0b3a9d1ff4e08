// Stand-in for Google Play's billing service behind the served BillingClient (com.android.billingclient),
// because no Play Store runs here: a BillingClient that the app's GoogleBillingV4 can be handed in place
// of the one that binds to Play. Nothing is paid: launching a purchase answers BILLING_UNAVAILABLE, unless a
// test's own call BillingStandIn.grant(sku) has set a purchase for that SKU; then Play's purchase update
// (OK with the purchase) goes to the app's listener, and the app verifies it with its server as it does.
package com.peltaza.app.stubs.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONObject

class PlayBillingStandIn(private val listener: PurchasesUpdatedListener) : BillingClient() {

    private class Owned(val sku: String, val type: String, val token: String, var acknowledged: Boolean, val time: Long)

    private val main = Handler(Looper.getMainLooper())
    private var ready = false
    private val types = HashMap<String, String>()
    private val owned = ArrayList<Owned>()
    private val history = ArrayList<Owned>()

    /** Every purchase screen asked for: its SKU. */
    val launched = ArrayList<String>()

    override fun startConnection(listener: BillingClientStateListener) {
        ready = true
        // Always answers OK without binding to any service, unlike Play's client, which connects
        // to the Play Store and can report it unavailable or disconnected.
        main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        ready = false
    }

    override fun isReady(): Boolean = ready

    override fun getConnectionState(): Int = if (ready) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

    /**
     * Every feature is reported supported, whereas Play's client answers FEATURE_NOT_SUPPORTED for
     * features the device's Play Store lacks.
     */
    override fun isFeatureSupported(feature: String): BillingResult = result(BillingResponseCode.OK)

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skusList.map { sku ->
            types[sku] = params.skuType
            // Any SKU asked for gets details with only its id, type and its own SKU as title, and
            // no price, while Play returns only products set up for the app.
            SkuDetails(JSONObject().put("productId", sku).put("type", params.skuType).put("title", sku).toString())
        }
        main.post { listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details) }
    }

    /**
     * No purchase screen is shown: the result comes back at once and the update is posted right
     * after, unlike Play, which waits for the user.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val sku = params.zzg().filterIsInstance<SkuDetails>().single().sku
        launched.add(sku)
        if (!BillingStandIn.isGranted(sku)) return result(BillingResponseCode.BILLING_UNAVAILABLE)
        val bought = Owned(sku, types[sku] ?: SkuType.INAPP, "token-$sku-${history.size + 1}", false, System.currentTimeMillis())
        owned.add(bought)
        history.add(bought)
        main.post { listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(bought))) }
        return result(BillingResponseCode.OK)
    }

    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val list = owned.filter { it.type == skuType }.map { purchase(it) }.toMutableList()
        main.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list) }
    }

    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        val list = history.filter { it.type == skuType }.map { PurchaseHistoryRecord(json(it).toString(), "") }.toMutableList()
        main.post { listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), list) }
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val item = owned.firstOrNull { it.token == params.purchaseToken }
        item?.acknowledged = true
        val code = if (item != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val removed = owned.removeAll { it.token == params.purchaseToken }
        val code = if (removed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onConsumeResponse(result(code), params.purchaseToken) }
    }

    /** SKUs owned now (bought and not consumed). */
    fun ownedSkus(): List<String> = owned.map { it.sku }

    fun isAcknowledged(sku: String): Boolean = owned.any { it.sku == sku && it.acknowledged }

    private fun json(item: Owned) = JSONObject()
        .put("orderId", "order-${item.token}")
        .put("productId", item.sku)
        .put("purchaseTime", item.time)
        .put("purchaseState", 0)
        .put("purchaseToken", item.token)
        .put("acknowledged", item.acknowledged)

    /**
     * The signature is empty, unlike Play, which signs each purchase's JSON.
     */
    private fun purchase(item: Owned) = Purchase(json(item).toString(), "")

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    // Play features the app never calls.
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) = unsupported()
    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = unsupported()
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) = unsupported()
    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult = unsupported()
    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener): BillingResult = unsupported()
    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener): BillingResult = unsupported()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = unsupported()
    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = unsupported()
    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = unsupported()
    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = unsupported()
    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = unsupported()

    /**
     * These throw where Play's client would answer through its listener or result.
     */
    private fun unsupported(): Nothing = throw UnsupportedOperationException("not used by the app")
}
