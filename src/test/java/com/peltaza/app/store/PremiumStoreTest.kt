package com.peltaza.app.store

import com.peltaza.app.billing.BillingFixture
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.di.koin.premiumStoreModule
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreAdapter
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStorePresenter
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreView
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.billing.BillingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/**
 * Job #69, the premium store: the store (premiumStoreModule's presenter, as the store screen runs it) lists the server's offer and
 * features with the uses left; a bundle bought through the app's billing (what the store's router
 * calls) is verified by the server and shows in the store; premium takes the offer away; an unpaid
 * purchase changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class PremiumStoreTest {

    private val fixture = BillingFixture(premiumStoreModule, module {
        single { get<Retrofit>(BaseRetrofit).create(ApiService::class.java) }
    })

    @Before
    fun setUp() = synchronized(BackendStandIn.state) {
        val state = BackendStandIn.state
        state.premiumFeatures["rollback"] = "Rewinds"
        state.premiumFeatures["unblur"] = "Unblurs"
        state.products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30, price = 9.99, offer = true)
        state.products["rollback_5"] = Product("rollback_5", "5 rewinds", feature = "rollback", count = 5, price = 1.99)
        state.products["rollback_10"] = Product("rollback_10", "10 rewinds", feature = "rollback", count = 10, price = 2.99)
        state.products["unblur_3"] = Product("unblur_3", "3 unblurs", feature = "unblur", count = 3, price = 0.99)
    }

    @After
    fun tearDown() = fixture.close()

    @Test
    fun storeListsTheOfferAndFeaturesAndShowsWhatWasBought() {
        assertEquals(listOf("Premium for a month", "Rewinds: 0", "Unblurs: 0"), openStore())

        assertEquals("unpaid", 3, buy("unblur_3").error?.code)
        BillingStandIn.grant("rollback_10")
        assertEquals(true, buy("rollback_10").result?.isSuccess)
        assertEquals(listOf("Premium for a month", "Rewinds: 10", "Unblurs: 0"), openStore())

        BillingStandIn.grant("premium_1m")
        assertEquals(true, buy("premium_1m", subscription = true).result?.isSuccess)
        assertEquals("no offer once premium", listOf("Rewinds: 10", "Unblurs: 0"), openStore())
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

    /**
     * The store's presenter as premiumStoreModule builds it, loading as PremiumStoreFragment starts it
     * (the fragment's host must be the app's Router, FragmentContainerActivity, which is not in yet):
     * the titles of the rows it hands the view.
     */
    private fun openStore(): List<String> {
        val presenter = fixture.koin<PremiumStorePresenter>()
        var adapter: PremiumStoreAdapter? = null
        var failed = false
        presenter.attachView(object : PremiumStoreView {
            override fun showStoreItems(items: PremiumStoreAdapter) { adapter = items }
            override fun showStoreRequestError() { failed = true }
        })
        presenter.init()
        fixture.waitUntil { adapter != null || failed }
        presenter.detachView()
        return adapter?.items.orEmpty().map {
            when (it) {
                is PremiumStoreAdapter.Item.OfferBundle -> it.bundle.title.orEmpty()
                is PremiumStoreAdapter.Item.Feature -> "${it.feature.title}: ${it.feature.count}"
            }
        }
    }
}
