package com.peltaza.app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.billing.googlev4.v4.GoogleBillingV4
import com.peltaza.app.stubs.billing.PlayBillingStandIn
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Hands Play's side (PlayBillingStandIn, unpaid unless the test grants a SKU) to the app's
 * BillingClient.newBuilder(...).build(). Tests name it in @Config with
 * instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"].
 */
@Implements(BillingClient.Builder::class)
class PlayClientShadow {
    @RealObject
    private lateinit var real: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        return real
    }

    @Implementation
    fun build(): BillingClient = PlayBillingStandIn(checkNotNull(listener))

    companion object {
        /** The app's billing (Koin's billingModule) and the Play store behind it. */
        val billing: GoogleBillingV4 get() = GlobalContext.get().get<IBilling>() as GoogleBillingV4
        val play: PlayBillingStandIn get() = billing.billingClient as PlayBillingStandIn
    }
}
