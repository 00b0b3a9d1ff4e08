package com.peltaza.app.boost

import com.peltaza.app.billing.BillingFixture
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.boost.data.BoostState
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel.NavigationEvent
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.owner.data.OwnerRepositoryImpl
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.di.koin.boostModule
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.Product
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
import retrofit2.create

/**
 * Job #74, boost my profile: the boost screen (boostModule's view model, as BoostAsSubContainerFragment
 * runs it) offers the boost subscription to a user without boosts; bought through the app's billing
 * (unpaid until the test grants it), the boosts turn the screen into the handy boost, which activates
 * once and counts the likes got while boosted; a second activation while boosted is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class BoostTest {

    private val fixture = BillingFixture(boostModule, module {
        single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
        single<OwnerUserRepository> { OwnerRepositoryImpl(get(), get(), get<Retrofit>(BaseRetrofit).create(), get(), get()) }
    })
    private val screens = ArrayList<SubBoostScreen>()
    private val events = ArrayList<NavigationEvent>()
    private val viewModel = fixture.koin<BoostAsSubContainerViewModel>().apply {
        boostScreenEmitter.observeForever { screens.add(it) }
        navigationEmitter.observeForever { events.add(it) }
    }

    @After
    fun tearDown() = fixture.close()

    @Test
    fun boostIsOfferedBoughtActivatedAndCounted() {
        val state = BackendStandIn.state
        synchronized(state) { state.products["boost_5"] = Product("boost_5", "5 boosts", feature = "boost", count = 5, price = 4.99) }

        val offer = load() as SubBoostScreen.BoostUpgrade
        assertEquals("boost_5", offer.bundle.key)

        assertEquals("unpaid", 3, buy("boost_5").error?.code)
        BillingStandIn.grant("boost_5")
        assertEquals(true, buy("boost_5").result?.isSuccess)

        val available = load() as SubBoostScreen.HandyBoost.ChargingOrAvailable
        assertEquals(BoostState.Available, available.boostState)
        assertTrue(available.buttonEnabled)

        viewModel.activateBoost()
        fixture.waitUntil { screens.size == 3 }
        val active = screens.last() as SubBoostScreen.HandyBoost.Active
        assertEquals(BoostState.Active, active.boostState)
        assertEquals(4, synchronized(state) { state.featureCounts[fixture.user.id]?.get("boost") })

        synchronized(state) { state.likes.add(Like(state.newUser().id, fixture.user.id, state.now())) }
        assertEquals(1, (load() as SubBoostScreen.HandyBoost.Active).boostPerformance?.likes?.count)

        // Activating again while boosted: the server refuses, nothing reloads and no boost is used.
        viewModel.activateBoost()
        fixture.waitUntil { events.count { it == NavigationEvent.HideLoadingScreen } == 2 }
        assertEquals(4, screens.size)
        assertEquals(4, synchronized(state) { state.featureCounts[fixture.user.id]?.get("boost") })
    }

    @Test
    fun boostScreenClosesWhenTheServerHasNoOffer() {
        viewModel.loadBoost()
        fixture.waitUntil { events.isNotEmpty() }
        assertEquals(listOf<NavigationEvent>(NavigationEvent.CloseFragment), events)
        assertTrue(screens.isEmpty())
    }

    private fun load(): SubBoostScreen {
        val before = screens.size
        viewModel.loadBoost()
        fixture.waitUntil { screens.size > before }
        return screens.last()
    }

    private fun buy(sku: String): BillingFixture.Outcome {
        val billing = fixture.billing
        billing.attachBillingActivity(fixture.activity())
        val outcome = BillingFixture.Outcome()
        billing.buySubscribe(72, fixture.user.id, sku, outcome)
        fixture.waitUntil { outcome.done }
        return outcome
    }
}
