package com.peltaza.app.billing.googlev4.v4

import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.zzak
import com.android.billingclient.api.zzl
import com.android.billingclient.api.zzr

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Each invoke sends a fresh consume request for this purchase's token.
 */
class GoogleBillingV4ConsumePurchase1(
    val purchase: Purchase,
    val billing: GoogleBillingV4
) : Lambda<Unit>(0), Function0<Unit> {

    override operator fun invoke() {
        // A null token throws before the client is touched, so no request goes out.
        val purchaseToken =
            purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")

        val consumeParams = ConsumeParams()
        // The listener is always handed this same token back, on every path.
        consumeParams.zza = purchaseToken

        val client = billing.billingClient
        val listener = GoogleBillingV4ConsumePurchase1ExternalSyntheticLambda0
        val clientImpl = client as BillingClientImpl
        // Not connected: report at once; otherwise consume with a 30 s timeout and
        // report the client error if the request could not be scheduled.
        if (!clientImpl.isReady()) {
            listener.onConsumeResponse(zzak.zzq, consumeParams.zza)
        } else if (clientImpl.zzH(
                zzl(clientImpl, consumeParams, listener),
                30000L,
                zzr(listener, consumeParams),
                clientImpl.zzD()
            ) == null
        ) {
            listener.onConsumeResponse(clientImpl.zzF(), consumeParams.zza)
        }
    }
}
