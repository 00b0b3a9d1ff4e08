/*
 * Wraps a Google Play BillingClient behind the IBilling interface, so the app can buy one-time
 * items, buy or upgrade subscriptions and acknowledge purchases. Each public purchase call goes
 * through executeServiceRequest. That method runs the work at once when the client is ready and
 * connected, and otherwise opens a connection and runs the work after setup finishes. Purchase
 * results do not return through these methods: the client reports them to GoogleBillingV4Listener,
 * which reads currentBillingRequest, apiService, analytics and appBridge from this object. An
 * activity must be attached before a purchase flow can launch.
 */
package com.peltaza.app.billing.googlev4.v4

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.core.IBillingAppBridge
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.domain.BillingAnalytics
import com.peltaza.app.billing.core.domain.BillingApiService
import com.peltaza.app.billing.googlev4.v4.exception.AcknowledgePurchaseException
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GoogleBillingV4(
        val context: Context,
        val apiService: BillingApiService,
        val analytics: BillingAnalytics,
        val appBridge: IBillingAppBridge) : IBilling {

    val cachedSku: HashSet<String> = hashSetOf()

    /**
     * Set by attachBillingActivity and read by launchPurchaseFlow; detachBillingActivity only
     * hides the loader and leaves this reference in place.
     */
    var activity: FragmentActivity? = null

    /**
     * Built when the object is created and declared before the init block, so it already exists
     * when init connects it; GoogleBillingV4Listener receives every purchase update from it.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(GoogleBillingV4Listener(this))
        .build()

    /**
     * Read by GoogleBillingV4Listener to match incoming purchases by sku and to know which
     * listener to notify; the listener sets it back to null after already-owned, cancelled and
     * other failed results.
     */
    var currentBillingRequest: BillingV4Request? = null

    /**
     * True only after a setup result of OK and until the service reports a disconnect;
     * executeServiceRequest needs both this and billingClient.isReady before it runs work
     * directly.
     */
    var isServiceConnected = false

    override fun attachBillingActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    override fun detachBillingActivity() {
        appBridge.hideBillingLoader()
    }

    /**
     * Connects as soon as the object is built, then verifies the user's existing purchases. When
     * the app bridge asks for it, past trial use is tracked in a coroutine on the IO dispatcher,
     * so the setup callback returns without waiting for it.
     */
    init {
        startServiceConnection {
            executeServiceRequest(
                VerifyUserPurchasesBlock(
                    this
                )
            )
            if (appBridge.isNeedTrackUserHasTrialInOrderHistory()) {
                CoroutineScope(IO).launch {
                    this@GoogleBillingV4.trackIsUserWasOnTrial()
                }
            }
        }
    }

    override fun upgradeSubscribe(
        purchaseContext: Int, uid: Long, sku: String, listener: IBillingListener
    ) {
        // Queries the user's current subscriptions asynchronously;
        // UpgradeSubscribePurchasesListener receives the result together with the request context
        // and the target sku, plus uid passed as requestTime.
        executeServiceRequest {
            val billingClient = this.billingClient
            val upgradeSubscribeResponseListener = UpgradeSubscribePurchasesListener(
                listener = listener,
                billing = this,
                requestId = purchaseContext,
                sku = sku,
                requestTime = uid
            )
            billingClient.queryPurchasesAsync("subs", upgradeSubscribeResponseListener)
        }
    }

    override fun buyPurchase(
            purchaseContext: Int,
            uid: Long,
            sku: String,
            listener: IBillingListener) {
        // One-time products take the same checks and launch path as subscriptions and differ only
        // in the INAPP sku type.
        executeServiceRequest {
            launchPurchaseFlow(
                    purchaseContext = purchaseContext,
                    sku = sku,
                    skuType = BillingClient.SkuType.INAPP,
                    uid = uid,
                    listener = listener
            )
        }
    }

    override fun buySubscribe(
            purchaseContext: Int,
            uid: Long,
            sku: String,
            listener: IBillingListener) {
        executeServiceRequest {
            launchPurchaseFlow(
                    purchaseContext = purchaseContext,
                    sku = sku,
                    skuType = BillingClient.SkuType.SUBS,
                    uid = uid,
                    listener = listener
            )
        }
    }

    /**
     * Runs three checks in order: activity, then sku, then subscription support for SUBS. On the
     * first check that fails, it hides the loader, tracks the error, reports a BillingError with
     * that check's own code to the listener and returns. Only when all checks pass is
     * LaunchBillingFlowRequest handed to executeServiceRequest. purchase and flags default to null
     * and are passed through unchanged.
     */
    fun launchPurchaseFlow(
        purchaseContext: Int,
        sku: String?,
        purchase: Purchase? = null,
        flags: Int? = null,
        skuType: String?,
        uid: Long,
        listener: IBillingListener
    ) {
        val activity = this.activity
        // Posted to the UI thread before the checks below, so it is queued whenever an activity is
        // attached, even if a later check fails.
        activity?.runOnUiThread(LaunchRunnable(this, purchaseContext))
        // Check activity
        if (activity == null) {
            appBridge.hideBillingLoader()
            val error = ErrorResponse.getTextErrorResponse("Activity not attached")
            val billingError = BillingError(
                code = 4,
                error = error
            )
            analytics.trackBillingError(purchaseContext, sku, error)
            listener.onFailure(billingError)
            return
        }

        // Check sku
        if (sku == null) {
            appBridge.hideBillingLoader()
            val error = ErrorResponse.getTextErrorResponse("Empty sku")
            val billingError = BillingError(
                code = 9,
                error = error
            )
            analytics.trackBillingError(purchaseContext, sku, error)
            listener.onFailure(billingError)
            return
        }

        // Asks the client at call time whether subscriptions are supported; an INAPP request skips
        // this check entirely.
        if (skuType == BillingClient.SkuType.SUBS &&
                    billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                    .responseCode != BillingClient.BillingResponseCode.OK
        ) {
            appBridge.hideBillingLoader()
            val error = ErrorResponse.getTextErrorResponse("Subscriptions are not supported.")
            val billingError = BillingError(
                code = 3,
                error = error
            )
            analytics.trackBillingError(purchaseContext, sku, error)
            listener.onFailure(billingError)
            return
        }

        // Wrapped in executeServiceRequest again, so readiness and connection are checked a second
        // time before the flow launches; if either is missing, a new connection is started first.
        executeServiceRequest(
            LaunchBillingFlowRequest(
                sku = sku,
                skuType = skuType,
                v4 = this,
                listener = listener,
                purchaseContext = purchaseContext,
                uid = uid,
                flags = flags,
                purchase = purchase,
                activity = activity
            )
        )
    }

    /**
     * Execute request action if Google Billing Client Service is connected else connect service.
     */
    fun executeServiceRequest(function: () -> Unit) {
        // Example: with isReady true but isServiceConnected false after a failed setup, the work
        // does not run now. A new connection is started, and the work runs when that setup
        // finishes, whatever its result.
        if (billingClient.isReady && isServiceConnected) {
            function()
        } else {
            startServiceConnection(function)
        }
    }

    /**
     * Gets billing service response code.
     *
     * @param responseCode Billing service response code.
     * @return Return description of the response code.
     */
    fun getResponseCodeMessage(responseCode: Int): String {
        // Maps each listed response code to its constant's name, for example SERVICE_TIMEOUT to
        // "SERVICE_TIMEOUT"; any code not listed here yields "UNKNOWN BILLING RESPONSE".
        return when (responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponseCode.OK -> "OK"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            else -> "UNKNOWN BILLING RESPONSE"
        }
    }

    /**
     * Start Google Play Billing service connection.
     *
     * @param executeOnSuccess Function that would be invoked when the billing setup finishes.
     */
    fun startServiceConnection(executeOnSuccess: (() -> Unit)?) {
        // Each call creates a new state listener and calls startConnection again, so overlapping
        // calls start overlapping connections.
        val billingClientStateListener: BillingClientStateListener =
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // executeOnSuccess runs on every setup result, OK or not; only this flag
                    // records whether setup succeeded.
                    isServiceConnected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    executeOnSuccess?.invoke()
                }

                override fun onBillingServiceDisconnected() {
                    // Clearing the flag makes the next executeServiceRequest reconnect instead of
                    // running its work directly.
                    isServiceConnected = false
                }
            }
        billingClient.startConnection(billingClientStateListener)
    }

    /**
     * Acknowledges a purchased item, or reports an error if the purchase is not in the purchased state.
     */
    internal fun acknowledgePurchase(purchase: Purchase) {
        // Purchases already marked acknowledged are left alone.
        if (!purchase.isAcknowledged) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                // A purchase not in PURCHASED state, for example PENDING, is not acknowledged
                // here. Its skus and state go into an exception, and the exception's message is
                // sent as the "error" field of a bought_error event.
                val exception = AcknowledgePurchaseException(purchase.skus.toString(), purchase.purchaseState)
                val params = hashMapOf("error" to exception.message)
                analytics.trackService.trackEvent("bought_error", params.toJson())
                    .enqueue(analytics.callback)
            } else {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // The result is passed to NoOpAcknowledgeListener, which ignores it, so a failed
                // acknowledge is neither retried nor reported from here.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, NoOpAcknowledgeListener)
            }
        }
    }

    override fun setKashaSpinnerType(loaderStyle: Int) {
        loaderStyleForKasha = loaderStyle
    }

    var loaderStyleForKasha = 0
    /**
     * Always returns false; purchase results reach this implementation through
     * GoogleBillingV4Listener, not through activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }
}
