package com.peltaza.app.store

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.fragments.store.feature.PremiumStoreFeatureFragment
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.Layouts.views
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The premium store, opened from the app's start by the Me tab's "Premium store" row: it lists the server's
 * offer and features with the uses left; a feature's bundle bought on its page stays unpaid until
 * the test grants it, then the server counts it and the page shows its success state (no purchase
 * upgrade congratulation for a feature bundle). The subscription screen's link opens the server's
 * subscription store offer with its plans.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
@LazyApplication(LazyLoad.ON)
class PremiumStoreTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val me = started.app

    @After
    fun tearDown() {
        started.close()
        BillingStandIn.reset()
    }

    @Test
    fun storeListsTheOfferAndFeaturesAndAFeatureBundleIsBought() {
        TestBackend.state {
            premiumFeatures["rollback"] = "Rewinds"
            premiumFeatures["unblur"] = "Unblurs"
            products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30, price = 9.99, offer = true)
            products["rollback_5"] = Product("rollback_5", "5 rewinds", feature = "rollback", count = 5, price = 1.99)
            products["rollback_10"] = Product("rollback_10", "10 rewinds", feature = "rollback", count = 10, price = 2.99)
            products["unblur_3"] = Product("unblur_3", "3 unblurs", feature = "unblur", count = 3, price = 0.99)
        }
        val activity = started.startMain()
        val menu = started.meTab(activity).requireView().findViewById<RecyclerView>(R.id.meRecycler)
        me.waitFor { rows(menu, R.id.title).any { it.second == "Premium store" } }
        me.tap(rows(menu, R.id.title).first { it.second == "Premium store" }.first)

        val store = started.stacked<PremiumStoreFragment>(activity)
        val list = views(store.requireView()).filterIsInstance<RecyclerView>().first()
        me.waitFor { rows(list).size == 3 }
        assertEquals(listOf("Premium for a month", "Rewinds: 0", "Unblurs: 0"), rows(list).map { it.second })
        assertTrue(listOf(R.id.ivChevron, R.id.ivBuyMore).all { rows(list)[1].first.findViewById<ImageView>(it).drawable != null })

        // The rewinds page, its first bundle chosen: unpaid, then granted.
        me.tap(rows(list)[1].first)
        // Its pages come at the pager's first layout (frames by the clock from the app's start).
        me.waitFor { activity.supportFragmentManager.fragments.any { it is PremiumStoreFeatureFragment && it.isResumed } && activity.window.decorView.findViewWithTag<TextView>("tvButtonText") != null }
        val buy = activity.window.decorView.findViewWithTag<TextView>("tvButtonText")
        // The chosen bundle's row is filled (its selected state) and its black title reads on the fill.
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
        val page = activity.supportFragmentManager.fragments.first { it is PremiumStoreFeatureFragment }.requireView()
        fun chosen() = page.all().filter { it.isSelected && it.background is StateListDrawable }
        me.waitFor { chosen().isNotEmpty() }
        chosen().forEach { row ->
            val title = row.all().filterIsInstance<TextView>().first { it !is CompoundButton }
            assertTrue(ColorUtils.calculateContrast(title.currentTextColor, (row.background.current as GradientDrawable).color!!.defaultColor) >= 3.0)
        }
        me.tap(buy)
        me.waitFor { play.launched.size == 1 }
        TestBackend.state { assertTrue(purchases.isEmpty()) }
        BillingStandIn.grant(play.launched.single())
        me.tap(buy)
        me.waitFor { activity.supportFragmentManager.fragments.any { it is PremiumStoreFeatureFragment && it.childFragmentManager.fragments.any { c -> c is PremiumStoreSuccessStateFragment } } }
        assertEquals(5, TestBackend.state { featureCounts[me.owner.id]?.get("rollback") })
        assertTrue(activity.supportFragmentManager.fragments.none { it is CongratulationUpgradeFragment })
    }

    @Test
    fun theSubscriptionScreenLinkShowsTheServersPlans() {
        TestBackend.state { products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30, price = 9.99) }
        // The app's "subscription_screen_and_restore" link asks for the subscription store's offer (subscriptionStore).
        val promo = started.stacked<DynamicPromoFragment>(started.startMain("subscription_screen_and_restore"))
        assertEquals(12, promo.requireArguments().getInt("ARG_TAG_PURCHASE_CONTEXT"))
        me.waitFor { promo.view?.findViewById<TextView>(R.id.tvDefaultMiddleLabel)?.text?.toString() == "Premium for a month" }
        assertEquals("$9.99", promo.requireView().findViewById<TextView>(R.id.tvPrice).text.toString())
    }

    /** The rows a list shows: each row's view and its title. */
    private fun rows(list: RecyclerView, titleId: Int = R.id.tvTitle): List<Pair<View, String>> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { row -> row.findViewById<TextView?>(titleId)?.let { row to it.text.toString() } }
    }
}
