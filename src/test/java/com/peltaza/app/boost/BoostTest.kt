package com.peltaza.app.boost

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.boost.subscription.presentation.handy.HandyRocketBoostFragment
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerFragment
import com.peltaza.app.boost.subscription.presentation.trial_purchase.BoostUpgradeFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.promo.presentation.congratulation.daily.DailyPackPurchaseCongratulationFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.Layouts.rect
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Boost my profile, from the app's start with its "boostScreen" link (the splash hands it
 * to the tabs, whose navigation stacks BoostAsSubContainerFragment): a user without boosts is offered the boost subscription;
 * "Boost me" stays unpaid until the test grants it; bought, the boost is activated at once and the
 * screen turns into the handy boost, one of the boosts used. Without an offer the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
@LazyApplication(LazyLoad.ON)
class BoostTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val me = started.app

    @After
    fun tearDown() {
        started.close()
        BillingStandIn.reset()
    }

    private fun openBoost(): BoostAsSubContainerFragment {
        val main: MainActivity = started.startMain("boostScreen")
        me.waitFor { main.supportFragmentManager.fragments.any { it is BoostAsSubContainerFragment } }
        return main.supportFragmentManager.fragments.filterIsInstance<BoostAsSubContainerFragment>().single()
    }

    @Test
    fun boostIsOfferedBoughtAndActivated() {
        TestBackend.state { products["boost_5"] = Product("boost_5", "5 boosts", feature = "boost", count = 5, price = 4.99) }
        val boost = openBoost()
        me.waitFor { boost.childFragmentManager.fragments.any { it is BoostUpgradeFragment && it.isResumed } }
        val boostMe = boost.childFragmentManager.fragments.single().requireView().findViewById<View>(R.id.btnBoostMe)
        assertTrue(boost.childFragmentManager.fragments.single().requireView().findViewById<ImageView>(R.id.ivBack).drawable != null)

        me.tap(boostMe)
        me.waitFor { play.launched == listOf("boost_5") }
        TestBackend.state { assertTrue(purchases.isEmpty()) }

        BillingStandIn.grant("boost_5")
        me.tap(boostMe)
        me.waitFor { boost.childFragmentManager.fragments.any { it is HandyRocketBoostFragment && it.isResumed } }
        me.waitFor { TestBackend.state { featureCounts[me.owner.id]?.get("boost") } == 4 }
        val handy = boost.childFragmentManager.fragments.single { it is HandyRocketBoostFragment }
        assertTrue(handy.requireView().findViewById<ImageView>(R.id.ivBack).drawable != null)
        me.waitFor { handy.requireView().findViewById<TextView>(R.id.tvTitle).text.toString() == "Your profile is boosted" }
        // On a phone's screen the back arrow lies apart from the boost's activity row (tapped for its activity).
        handy.requireView().run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920)
            assertTrue(findViewById<View>(R.id.ivBack).bottom <= findViewById<View>(R.id.vgActivityOnPeltaza).top) }
        TestBackend.state { assertEquals(listOf("boost_5"), purchases.map { it.sku }) }

        // Leo likes Ann while her boost runs; she leaves the boost screen and opens it again: her likes (the count in its row) open the boost's results, Leo's like.
        val leo = TestBackend.newUser { name = "Leo"; gender = 1 }
        TestBackend.state { likes.add(Like(leo.id, me.owner.id, now())) }
        val main = boost.requireActivity() as MainActivity
        // Half a second after the purchase the app stacks its congratulation over the boost screen (MainActivity.showCongratulation):
        // she closes it (Got it) before she leaves; a back press while it is up closes the congratulation, not the boost screen.
        val congratulation = started.stacked<DailyPackPurchaseCongratulationFragment>(main)
        me.waitFor { congratulation.isResumed }
        me.tap(congratulation.requireView().findViewById(R.id.btnGotIt))
        me.waitFor { !congratulation.isAdded && boost.isResumed }
        me.tap(boost.childFragmentManager.fragments.single { it is HandyRocketBoostFragment }.requireView().findViewById(R.id.ivBack))
        me.waitFor { !boost.isAdded }
        started.openLink("boostScreen")
        val again = started.stacked<BoostAsSubContainerFragment>(main)
        me.waitFor { again.childFragmentManager.fragments.any { it is HandyRocketBoostFragment && it.view?.findViewById<TextView>(R.id.tvLikesCount)?.text.toString() == "1" } }
        val likesRow = laidOut(again.childFragmentManager.fragments.single { it is HandyRocketBoostFragment }.requireView()).findViewById<View>(R.id.vgLikesContainer)
        assertTrue(rect(likesRow, likesRow.findViewById(R.id.tvLikesCount)).run { !isEmpty && right <= likesRow.width })
        val activityRow = likesRow.rootView.findViewById<View>(R.id.vgActivityOnPeltaza)
        assertTrue(rect(activityRow, activityRow.findViewById(R.id.ivActivityProgress)).run { !isEmpty && right <= activityRow.width })
        me.tap(likesRow)
        me.waitFor { again.childFragmentManager.fragments.any { it is HandyBoostResultFragment && it.isResumed } }
        val result = again.childFragmentManager.fragments.single { it is HandyBoostResultFragment }.requireView()
        me.waitFor { result.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        assertEquals("Your boost was successful!", result.findViewById<TextView>(R.id.tvTitle).text.toString())
        // On a phone's screen the back arrow, the title, the subtitle and the list each have a place of their own.
        assertTrue(apart(laidOut(result), R.id.btnBack, R.id.tvTitle, R.id.tvSubtitle, R.id.recyclerView))
        // At the top the big title names the results and the toolbar's title is hidden; scrolled down, the toolbar's title shows the screen's name.
        val toolbarTitle = result.findViewById<TextView>(R.id.toolbarTitle)
        assertFalse(toolbarTitle.isShown)
        result.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 100) }
        result.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 10_000)
        assertTrue(toolbarTitle.isShown)
        assertEquals("Boost results", toolbarTitle.text.toString())
    }

    @Test
    fun boostScreenClosesWhenTheServerHasNoOffer() {
        val boost = openBoost()
        val activity = boost.requireActivity()
        me.waitFor { !boost.isAdded || activity.isFinishing }
    }
}
