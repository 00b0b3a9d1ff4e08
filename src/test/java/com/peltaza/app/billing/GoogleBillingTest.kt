package com.peltaza.app.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.billing.BillingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The billing core every purchase goes through (jobs #69-#74): GoogleBillingV4 on the served billing
 * client, Play's side unpaid unless the test grants a SKU, the purchase verified by the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class GoogleBillingTest {

    private val fixture = BillingFixture()

    @After
    fun tearDown() = fixture.close()

    @Test
    fun unpaidPurchaseFailsAndGrantsNothing() {
        val billing = fixture.billing
        billing.attachBillingActivity(fixture.activity())
        val outcome = BillingFixture.Outcome()
        billing.buySubscribe(45, fixture.user.id, "premium_1m", outcome)
        fixture.waitUntil { outcome.done }
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, outcome.error?.code)
        assertEquals(listOf("showLoader 45", "hideLoader"), fixture.bridge.calls)
        synchronized(BackendStandIn.state) {
            assertTrue(BackendStandIn.state.purchases.isEmpty())
            assertEquals(0L, fixture.user.vipTo)
        }
    }

    @Test
    fun grantedSubscriptionIsVerifiedByTheServerAndAcknowledged() {
        BillingStandIn.grant("premium_1m")
        val billing = fixture.billing
        billing.attachBillingActivity(fixture.activity())
        val outcome = BillingFixture.Outcome()
        billing.buySubscribe(45, fixture.user.id, "premium_1m", outcome)
        fixture.waitUntil { outcome.done }
        assertEquals(true, outcome.result?.isSuccess)
        assertEquals("premium", outcome.result?.response?.congratulation?.type)
        fixture.waitUntil { fixture.play.isAcknowledged("premium_1m") }
        assertTrue(fixture.bridge.calls.containsAll(listOf("trackPurchase", "refreshUser")))
        assertNull(billing.currentBillingRequest)
        synchronized(BackendStandIn.state) {
            assertEquals(listOf(45), BackendStandIn.state.purchases.map { it.context })
            assertTrue(fixture.user.vipTo > BackendStandIn.state.now())
        }
    }

    @Test
    fun grantedCoinsAreConsumedSoTheyCanBeBoughtAgain() {
        BillingStandIn.grant("coins_100")
        val billing = fixture.billing
        billing.attachBillingActivity(fixture.activity())
        repeat(2) {
            val outcome = BillingFixture.Outcome()
            billing.buyPurchase(57, fixture.user.id, "coins_100", outcome)
            fixture.waitUntil { outcome.done }
            assertEquals(true, outcome.result?.isSuccess)
            fixture.waitUntil { fixture.play.ownedSkus().isEmpty() }
        }
        synchronized(BackendStandIn.state) { assertEquals(200, BackendStandIn.state.coins[fixture.user.id]) }
    }

    @Test
    fun productTheServerDoesNotSellIsRefusedAndAPurchaseWithoutActivityNeverStarts() {
        BillingStandIn.grant("unknown_sku")
        val billing = fixture.billing
        val noActivity = BillingFixture.Outcome()
        billing.buyPurchase(45, fixture.user.id, "unknown_sku", noActivity)
        fixture.waitUntil { noActivity.done }
        assertEquals(4, noActivity.error?.code)
        assertTrue(fixture.play.launched.isEmpty())

        billing.attachBillingActivity(fixture.activity())
        val outcome = BillingFixture.Outcome()
        billing.buyPurchase(45, fixture.user.id, "unknown_sku", outcome)
        fixture.waitUntil { outcome.done }
        assertEquals(BillingResponseCode.ERROR, outcome.error?.code)
        synchronized(BackendStandIn.state) { assertTrue(BackendStandIn.state.purchases.isEmpty()) }
    }
}
