package com.peltaza.app.premium

import androidx.lifecycle.Observer
import com.peltaza.app.billing.BillingFixture
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.billing.BillingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/**
 * Job #69, premium benefits: after buying premium (through the app's billing, verified by the
 * server) the benefits screen's view model, as premiumBenefitsModule builds it, shows the user's
 * premium features; without premium the server refuses and the screen gets an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class PremiumBenefitsTest {

    private val fixture = BillingFixture(premiumBenefitsModule, module {
        single { get<Retrofit>(BaseRetrofit).create(UserApi::class.java) }
    })

    @After
    fun tearDown() = fixture.close()

    @Test
    fun afterBuyingPremiumTheBenefitsShowTheFeatures() {
        synchronized(BackendStandIn.state) {
            BackendStandIn.state.premiumFeatures["unblur"] = "See who likes you"
            BackendStandIn.state.premiumFeatures["rollback"] = "Unlimited rewinds"
        }
        BillingStandIn.grant("premium_1m")
        val billing = fixture.billing
        billing.attachBillingActivity(fixture.activity())
        val outcome = BillingFixture.Outcome()
        billing.buySubscribe(45, fixture.user.id, "premium_1m", outcome)
        fixture.waitUntil { outcome.done }

        val content = load().second
        assertEquals("Anna", content?.header?.name)
        assertTrue(content?.header?.info.orEmpty().startsWith("Member since"))
        assertEquals(listOf("unblur", "rollback"), content?.featuresBenefits?.map { it.featureName })
        assertEquals(listOf("See who likes you", "Unlimited rewinds"), content?.myFeatures?.map { it.title })
    }

    @Test
    fun withoutPremiumTheServerRefusesAndTheScreenShowsTheError() {
        val (viewModel, content) = load()
        assertTrue("placeholders stay", content?.loading == true)
        assertEquals("Premium is not active", (viewModel.uiStatesLiveData.value as NavigationState.Error).text)
    }

    private fun load(): Pair<PremiumBenefitsViewModel, PremiumBenefitsScreenContent?> {
        val viewModel = fixture.koin<PremiumBenefitsViewModel>()
        var content: PremiumBenefitsScreenContent? = null
        viewModel.screenData.observeForever(Observer { content = it })
        fixture.waitUntil { content?.loading == false || viewModel.uiStatesLiveData.value != null }
        return viewModel to content
    }
}
