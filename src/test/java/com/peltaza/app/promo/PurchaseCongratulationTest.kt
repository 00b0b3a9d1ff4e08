package com.peltaza.app.promo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.store.feature.PremiumStoreFeatureFragment
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment
import com.peltaza.app.presentation.ui.fragments.store.offer.PremiumStoreOfferFragment
import com.peltaza.app.promo.presentation.congratulation.daily.DailyPackPurchaseCongratulationFragment
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.promo.presentation.daily.DailyPackAlreadyTakenFragment
import com.peltaza.app.promo.presentation.daily.DailyPackOnStartFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.promo.presentation.feature.PromoFeatureFragment
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.flow.MutableStateFlow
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
 * Job #73, the purchase congratulation: the premium offer bought from the store (the app started with its
 * "myfeatures" link, whose navigation stacks PremiumStoreFragment over the tabs) stays unpaid until the
 * test grants it; then the server's verification carries the congratulation, and MainActivity's purchase
 * flow stacks the upgrade congratulation for the bought bundle. The daily pack: with the day's pack taken, the
 * promo of the rewinds' limit (the app's "promo_popup" link for that context), whose uses the server sells in
 * bundles, is the daily pack's (featureLimitDailyPack); its button opens the store at the rewinds' page, whose
 * bundle is bought, and the verification's list of what was got is the daily-pack congratulation. The start
 * screens (issue 25): the server's settings give the free daily pack and a feature promo; once the pack is
 * collected, the promo shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
@LazyApplication(LazyLoad.ON)
class PurchaseCongratulationTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val me = started.app

    @After
    fun tearDown() {
        started.close()
        BillingStandIn.reset()
    }

    @Test
    fun boughtOfferGetsItsCongratulationScreen() {
        TestBackend.state {
            premiumFeatures["rollback"] = "Rewinds"
            products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30, price = 9.99, offer = true)
        }
        val activity = started.startMain("myfeatures")
        val store = started.stacked<PremiumStoreFragment>(activity)
        me.waitFor { store.isResumed }
        val list = store.requireView().recycler()!!
        me.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        me.tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        me.waitFor { activity.supportFragmentManager.fragments.any { it is PremiumStoreOfferFragment && it.isResumed } }
        val buy = activity.supportFragmentManager.fragments.first { it is PremiumStoreOfferFragment }.requireView().findViewWithTag<View>("btnContinue").parent as View

        buyOnceGranted<CongratulationUpgradeFragment>(activity, buy, "premium_1m")
        me.waitFor { activity.supportFragmentManager.fragments.any { it is CongratulationUpgradeFragment && it.isResumed } }
        me.waitFor { "Premium for a month" in texts(nodes(activity.window.decorView)) }
        TestBackend.state { assertTrue(me.owner.vipTo > now()) }
    }

    @Test
    fun boughtDailyPackGetsItsCongratulationList() {
        TestBackend.state {
            premiumFeatures["rollback"] = "Rewinds"
            products["rollback_5"] = Product("rollback_5", "5 rewinds", feature = "rollback", count = 5, price = 1.99)
        }
        // The day's pack is taken (the server's settings hold none): its link shows so.
        val activity = started.startMain("dailyPack")
        started.stacked<DailyPackAlreadyTakenFragment>(activity)
        started.openLink("promo_popup?purchaseContext=3")
        val promo = started.stacked<DynamicPromoFragment>(activity)
        me.waitFor { promo.view?.findViewWithTag<View>("btnAction") != null }
        me.tap(promo.requireView().findViewWithTag("btnAction"))
        me.waitFor { activity.supportFragmentManager.fragments.any { it is PremiumStoreFeatureFragment && it.isResumed } && activity.window.decorView.findViewWithTag<View>("tvButtonText") != null }
        val buy = activity.window.decorView.findViewWithTag<View>("tvButtonText")

        buyOnceGranted<DailyPackPurchaseCongratulationFragment>(activity, buy, "rollback_5")
        val congratulation = started.stacked<DailyPackPurchaseCongratulationFragment>(activity)
        me.waitFor { congratulation.isResumed }
        val view = congratulation.requireView().apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        assertEquals("5 rewinds", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        val row = view.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Rewinds: 5", "${row.findViewById<TextView>(R.id.tvFeatureName).text} ${row.findViewById<TextView>(R.id.tvFeatureCount).text}")
    }

    @Test
    fun startScreensShowOneAfterAnother() {
        // ScreenQueue as a new process has it: an earlier test of this sandbox may have queued and held screens.
        ScreenQueue.alreadyInitited = false
        ScreenQueue.idle = false
        ScreenQueue.screensQueue.clear()
        @Suppress("UNCHECKED_CAST")
        (ScreenQueue::class.java.getDeclaredField("_screenFlow").apply { isAccessible = true }.get(null) as MutableStateFlow<Screen?>).value = null
        TestBackend.state {
            premiumFeatures["rollback"] = "Rewinds"
            dailyPack["rollback"] = 3
            promoFeatureOnStart = "rollback"
        }
        val activity = started.startMain()
        val pack = started.stacked<DailyPackOnStartFragment>(activity)
        me.waitFor { pack.view?.visibility == View.VISIBLE }

        me.tap(pack.requireView().findViewById(R.id.btnAction))
        started.stacked<PromoFeatureFragment>(activity)
        me.waitFor { "Rewinds" in texts(nodes(activity.window.decorView)) }
    }

    /** [buy] tapped: [product]'s purchase starts and stays unpaid (no [F] congratulation); then the test grants it and taps again. */
    private inline fun <reified F : Fragment> buyOnceGranted(activity: FragmentActivity, buy: View, product: String) {
        me.tap(buy)
        me.waitFor { play.launched == listOf(product) }
        me.settle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is F })

        BillingStandIn.grant(product)
        me.tap(buy)
    }

    private fun View.recycler(): RecyclerView? = this as? RecyclerView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).recycler() } }
}
