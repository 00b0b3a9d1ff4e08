package com.peltaza.app.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.peltaza.app.billing.PlayClientShadow.Companion.billing
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The billing core every purchase goes through: the app's GoogleBillingV4 (Koin's
 * billingModule, its BillingAppBridge) on the served billing client, Play's side unpaid unless the
 * test grants a SKU, the purchase verified by the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
@LazyApplication(LazyLoad.ON)
class GoogleBillingTest {
    /**
     * Kotlin runs property initializers and init blocks in the order they are written, so the app
     * and owner exist before init seeds the products.
     */
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val me = started.app
    private val user = me.owner

    /**
     * Only these two SKUs are sold by the server, so any other SKU is one the server does not
     * sell.
     */
    init {
        TestBackend.state {
            products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30)
            products["coins_100"] = Product("coins_100", "100 coins", coins = 100)
        }
    }

    @After
    fun tearDown() {
        // The app closes first, then BillingStandIn.reset() clears the granted SKUs, so a grant
        // never leaks into the next test.
        started.close()
        BillingStandIn.reset()
    }

    /** The app started: its tabs' BaseActivity hands itself to billing. */
    private fun openScreen() = started.startMain()

    /**
     * One listener per purchase: onCancel records nothing, so buy would wait until waitFor gives
     * up.
     */
    private class Outcome : IBillingListener {
        var result: BillingResult? = null
        var error: BillingError? = null
        override fun onCancel() = Unit
        override fun onSuccess(result: BillingResult?) { this.result = result }
        override fun onFailure(error: BillingError) { this.error = error }
    }

    /**
     * 45 for subscriptions and 57 for one-time purchases are passed as the purchase's context; buy
     * returns only after onSuccess or onFailure.
     */
    private fun buy(sku: String, subscription: Boolean = false) = Outcome().also { outcome ->
        if (subscription) billing.buySubscribe(45, user.id, sku, outcome) else billing.buyPurchase(57, user.id, sku, outcome)
        me.waitFor { outcome.result != null || outcome.error != null }
    }

    @Test
    fun unpaidPurchaseFailsAndGrantsNothing() {
        openScreen()
        // With nothing granted, Play answers BILLING_UNAVAILABLE, and the server records no
        // purchase and leaves vipTo at 0.
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, buy("premium_1m", subscription = true).error?.code)
        TestBackend.state {
            assertTrue(purchases.isEmpty())
            assertEquals(0L, user.vipTo)
        }
    }

    @Test
    fun grantedSubscriptionIsVerifiedByTheServerAcknowledgedAndMakesTheOwnerPremium() {
        openScreen()
        BillingStandIn.grant("premium_1m")
        val bought = buy("premium_1m", subscription = true).result
        assertEquals(true, bought?.isSuccess)
        assertEquals("premium", bought?.response?.congratulation?.type)
        me.waitFor { play.isAcknowledged("premium_1m") }
        // The finished request is cleared from billing once the purchase is done.
        assertNull(billing.currentBillingRequest)
        // The app refreshes its owner after a purchase (BillingAppBridge): premium now.
        me.waitFor { runBlocking { GlobalContext.get().get<OwnerSettings>().isVip() } }
        // The 45 passed by buy's subscription call reaches the server as the purchase's context.
        TestBackend.state { assertEquals(listOf(45), purchases.map { it.context }) }
    }

    @Test
    fun grantedCoinsAreConsumedSoTheyCanBeBoughtAgain() {
        openScreen()
        BillingStandIn.grant("coins_100")
        repeat(2) {
            assertEquals(true, buy("coins_100").result?.isSuccess)
            // Each round waits until Play owns nothing, so the second buy of the same SKU starts
            // after the first was consumed.
            me.waitFor { play.ownedSkus().isEmpty() }
        }
        // Two purchases of 100 coins each give 2 × 100 = 200 on the server.
        TestBackend.state { assertEquals(200, coins[user.id]) }
    }

    @Test
    fun productTheServerDoesNotSellIsRefusedAndAPurchaseWithoutAScreenNeverStarts() {
        BillingStandIn.grant("unknown_sku")
        // Before openScreen no BaseActivity has handed itself to billing, so the purchase ends
        // with code 4 and Play's launch list stays empty.
        assertEquals(4, buy("unknown_sku").error?.code)
        assertTrue(play.launched.isEmpty())

        openScreen()
        // With the tabs open the same SKU gets further but fails with ERROR, and the server still
        // stores no purchase.
        assertEquals(BillingResponseCode.ERROR, buy("unknown_sku").error?.code)
        TestBackend.state { assertTrue(purchases.isEmpty()) }
    }
}
