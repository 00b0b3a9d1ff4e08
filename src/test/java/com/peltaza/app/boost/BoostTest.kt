package com.peltaza.app.boost

import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.boost.subscription.presentation.handy.HandyRocketBoostFragment
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerFragment
import com.peltaza.app.boost.subscription.presentation.trial_purchase.BoostUpgradeFragment
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.TestBackend
import org.jetbrains.anko.support.v4.withArguments
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #74, boost my profile, on the boost screen the app's navigation opens (MainNavigationObserver's
 * OpenBoost: BoostAsSubContainerFragment): a user without boosts is offered the boost subscription;
 * "Boost me" stays unpaid until the test grants it; bought, the boost is activated at once and the
 * screen turns into the handy boost, one of the boosts used. Without an offer the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class BoostTest {
    private val me = MeTestApp()

    @After
    fun tearDown() {
        me.close()
        BillingStandIn.reset()
    }

    private fun openBoost() = me.show(BoostAsSubContainerFragment().withArguments("ARG_TAG_PAGE_VIEW_CONTEXT" to "push_notification"))

    @Test
    fun boostIsOfferedBoughtAndActivated() {
        TestBackend.state { products["boost_5"] = Product("boost_5", "5 boosts", feature = "boost", count = 5, price = 4.99) }
        val boost = openBoost()
        me.waitFor { boost.childFragmentManager.fragments.any { it is BoostUpgradeFragment && it.isResumed } }
        val boostMe = boost.childFragmentManager.fragments.single().requireView().findViewById<View>(R.id.btnBoostMe)

        me.tap(boostMe)
        me.waitFor { play.launched == listOf("boost_5") }
        TestBackend.state { assertTrue(purchases.isEmpty()) }

        BillingStandIn.grant("boost_5")
        me.tap(boostMe)
        me.waitFor { boost.childFragmentManager.fragments.any { it is HandyRocketBoostFragment && it.isResumed } }
        me.waitFor { TestBackend.state { featureCounts[me.user.id]?.get("boost") } == 4 }
        val handy = boost.childFragmentManager.fragments.single { it is HandyRocketBoostFragment }
        me.waitFor { handy.requireView().findViewById<TextView>(R.id.tvTitle).text.toString() == "Your profile is boosted" }
        TestBackend.state { assertEquals(listOf("boost_5"), purchases.map { it.sku }) }
    }

    @Test
    fun boostScreenClosesWhenTheServerHasNoOffer() {
        val boost = openBoost()
        val activity = boost.requireActivity()
        me.waitFor { !boost.isAdded || activity.isFinishing }
    }
}
