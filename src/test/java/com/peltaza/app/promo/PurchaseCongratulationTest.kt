package com.peltaza.app.promo

import com.peltaza.app.R
import com.peltaza.app.billing.BillingFixture
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.Product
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
 * Job #73, the purchase congratulation: a purchase through the app's billing stays unpaid until the
 * test grants it; the server's verification of a granted subscription carries the congratulation,
 * which CongratulationFactory (as CongratulationFactoryActivity calls it) turns into the upgrade
 * screen for the bought bundle; a feature bundle brings no congratulation and so no screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class PurchaseCongratulationTest {

    private val fixture = BillingFixture()

    @After
    fun tearDown() = fixture.close()

    @Test
    fun grantedSubscriptionGetsItsCongratulationScreen() {
        synchronized(BackendStandIn.state) {
            BackendStandIn.state.products["rollback_5"] = Product("rollback_5", "5 rewinds", feature = "rollback", count = 5)
        }
        assertEquals("unpaid", 3, buy("premium_1m", subscription = true).error?.code)

        BillingStandIn.grant("premium_1m")
        val bought = buy("premium_1m", subscription = true).result
        assertEquals(true, bought?.isSuccess)
        val screen = CongratulationFactory.getCongratulationScreenData(bought, "premium_1m", null)!!
        assertTrue(screen.fragment is CongratulationUpgradeFragment)
        assertEquals(R.anim.enter_from_bottom_300, screen.enterAnimResId)
        val congratulation = screen.congratulation as PurchaseCongratulation.CongratulationUpgrade
        assertEquals("Premium for a month", congratulation.title)
        assertEquals("premium_1m", congratulation.currentBundleKey)
        assertEquals(45, congratulation.purchaseContext)

        BillingStandIn.grant("rollback_5")
        val feature = buy("rollback_5").result
        assertEquals(true, feature?.isSuccess)
        assertNull(CongratulationFactory.getCongratulationScreenData(feature, "rollback_5", null))
    }

    private fun buy(sku: String, subscription: Boolean = false): BillingFixture.Outcome {
        val billing = fixture.billing
        billing.attachBillingActivity(fixture.activity())
        val outcome = BillingFixture.Outcome()
        if (subscription) billing.buySubscribe(45, fixture.user.id, sku, outcome)
        else billing.buyPurchase(3, fixture.user.id, sku, outcome)
        fixture.waitUntil { outcome.done }
        return outcome
    }
}
