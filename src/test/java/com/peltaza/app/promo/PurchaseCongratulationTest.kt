package com.peltaza.app.promo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.view.children
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.peltaza.app.R
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.SuccessStateAnimationFragment
import com.peltaza.app.presentation.ui.fragments.promoonline.PromoOnlineFragment
import com.peltaza.app.presentation.ui.fragments.store.feature.PremiumStoreFeatureFragment
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment
import com.peltaza.app.presentation.ui.fragments.store.offer.PremiumStoreOfferFragment
import com.peltaza.app.promo.presentation.congratulation.daily.DailyPackPurchaseCongratulationFragment
import com.peltaza.app.promo.presentation.congratulation.simple.CongratulationFragmet
import com.peltaza.app.promo.presentation.congratulation.simple.FeaturesListFragment
import com.peltaza.app.promo.presentation.congratulation.simple.SwipeFeaturesDetailFragment
import com.peltaza.app.promo.presentation.congratulation.simple.adapter.recycler.FeatureListAdapter
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.promo.presentation.daily.DailyPackAlreadyTakenFragment
import com.peltaza.app.promo.presentation.daily.DailyPackOnStartFragment
import com.peltaza.app.promo.presentation.daily.DailyPackWithValueOnStartFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.promo.presentation.feature.PromoFeatureFragment
import com.peltaza.app.promo.presentation.feature_description.PromoFeatureDescriptionFragment
import com.peltaza.app.promo.presentation.hidden_likes.AfterMatchHiddenLikesPromoFragment
import com.peltaza.app.promo.presentation.hidden_likes.FinderHiddenLikesPromoFragment
import com.peltaza.app.promo.presentation.info.PromoInfoFragment
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.backend.ProfileVisit
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.ComposeNodes.nodes
import com.peltaza.app.testing.ComposeNodes.texts
import com.peltaza.app.testing.Layouts.apart
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.Layouts.views
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The purchase congratulation: the premium offer bought from the store (the app started with its
 * "myfeatures" link, whose navigation stacks PremiumStoreFragment over the tabs) stays unpaid until the
 * test grants it; then the server's verification carries the congratulation, and MainActivity's purchase
 * flow stacks the upgrade congratulation for the bought bundle; an owner's first premium gets the server's premium tutorial
 * (the old congratulation) instead, closed by its button. The daily pack: with the day's pack taken, the
 * promo of the rewinds' limit (the app's "promo_popup" link for that context), whose uses the server sells in
 * bundles, is the daily pack's (featureLimitDailyPack); its button opens the store at the rewinds' page, whose
 * bundle is bought, and the verification's list of what was got is the daily-pack congratulation. The start
 * screens: the server's settings give the free daily pack and a feature promo; once the pack is
 * collected, the server tells the app the pack's rewinds by the socket (the rewind allowed again), and the promo
 * shows. A subscriber's pack also shows the last day's profile views against a basic user's; collected, it closes. Hidden likes: a like to a user whose premium ran out brings the server's
 * hidden-likes promo over the socket; its reveal opens the renewal promo, whose "much more" shows the plans' info
 * screen and whose button buys; bought, the likes show, and the promo offers the upgrade, whose plans' description opens.
 * A match (a like back from Leo) brings the after-match hidden-likes promo, whose reveal opens the likes at once.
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
        // Ann had premium before (it ran out a month ago): no first premium's tutorial.
        TestBackend.state { me.owner.vipTo = now() - 30 * 86_400 }
        val activity = buyTheStoreOffer<CongratulationUpgradeFragment>()
        me.waitFor { activity.supportFragmentManager.fragments.any { it is CongratulationUpgradeFragment && it.isResumed } }
        me.waitFor { "Premium for a month" in texts(nodes(activity.window.decorView)) }
        TestBackend.state { assertTrue(me.owner.vipTo > now()) }
    }

    @Test
    fun firstPremiumGetsTheTutorialCongratulation() {
        val activity = buyTheStoreOffer<CongratulationFragmet>()
        val tutorial = started.stacked<CongratulationFragmet>(activity)
        me.waitFor { tutorial.view != null && "Your purchase is active." in shown(activity) }
        // A feature of its list opens the features' pages at that feature; the toolbar's back returns to the list.
        val list = tutorial.childFragmentManager.fragments.filterIsInstance<FeaturesListFragment>().single().recyclerView
        me.waitFor { shown(activity); list.findViewHolderForAdapterPosition(3) != null }
        // On a 1080x1920 screen, its title, subtitle and list each have their own place.
        val features = tutorial.childFragmentManager.fragments.filterIsInstance<FeaturesListFragment>().single().requireView()
        assertTrue(apart(laidOut(features), R.id.tvTitle, R.id.tvSubtitle, R.id.recyclerView))
        me.tap((list.findViewHolderForAdapterPosition(3) as FeatureListAdapter.VH).itemRoot)
        me.waitFor { tutorial.childFragmentManager.fragments.any { it is SwipeFeaturesDetailFragment && it.isResumed } }
        val pages = tutorial.childFragmentManager.fragments.filterIsInstance<SwipeFeaturesDetailFragment>().single().requireView()
        assertEquals(3, pages.findViewById<ViewPager>(R.id.viewPager).currentItem)
        me.tap(pages.findViewById<Toolbar>(R.id.toolbar).getChildAt(0))
        me.waitFor { tutorial.childFragmentManager.fragments.none { it is SwipeFeaturesDetailFragment } }
        me.tap(tutorial.btnGotIt)
        me.waitFor { activity.supportFragmentManager.fragments.none { it is CongratulationFragmet } }
    }

    /** The success animation that a bought limited-match promo stacks over it tells the promo once it has played, for the promo to close. */
    @Test
    fun successAnimationTellsThePromoOnceItHasPlayed() {
        val activity = started.startMain()
        var finished = false
        val success = SuccessStateAnimationFragment().apply {
            arguments = bundleOf("ARG_TAG_TEXT" to activity.getString(R.string.match_expire_success_state_text))
            onAnimationFinish = { finished = true }
        }
        activity.stackFragment("DynamicPromoPresenter", success)
        me.waitFor { success.isResumed }
        me.waitFor { finished }
    }

    /** The premium offer of the store (the app started with its "myfeatures" link) bought: unpaid until granted ([buyOnceGranted]). */
    private inline fun <reified F : Fragment> buyTheStoreOffer(): MainActivity {
        TestBackend.state {
            premiumFeatures["rollback"] = "Rewinds"
            products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30, price = 9.99, offer = true)
        }
        val activity = started.startMain("myfeatures")
        val store = started.stacked<PremiumStoreFragment>(activity)
        me.waitFor { store.isResumed }
        val list = views(store.requireView()).filterIsInstance<RecyclerView>().first()
        me.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        me.tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        me.waitFor { activity.supportFragmentManager.fragments.any { it is PremiumStoreOfferFragment && it.isResumed } }
        val buy = activity.supportFragmentManager.fragments.first { it is PremiumStoreOfferFragment }.requireView().findViewWithTag<View>("btnContinue").parent as View
        buyOnceGranted<F>(activity, buy, "premium_1m")
        return activity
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
        freshScreenQueue()
        TestBackend.state {
            premiumFeatures["rollback"] = "Rewinds"
            dailyPack["rollback"] = 3
            promoFeatureOnStart = "rollback"
            promoOnlineOnStart = Triple("You are seen first", "Your photo leads the finder", "Got it")
            // Today's free rewind is used: the app starts with none left.
            featureUse[me.owner.id] = mutableMapOf("rollback" to mutableListOf(now()))
        }
        val activity = started.startMain()
        val pack = started.stacked<DailyPackOnStartFragment>(activity)
        val rewinds = GlobalContext.get().get<RollbackService>()
        val canRewind = { runBlocking { rewinds.canUserUseFeature(RollbackService.RollbackAction(0)) } }
        me.waitFor { pack.view?.visibility == View.VISIBLE && !canRewind() }
        // On a 1080x1920 screen, the pack's list and its button each have their own place.
        assertTrue(apart(laidOut(pack.requireView()), R.id.recyclerView, R.id.btnAction))
        // So do its rewinds' icon and count (+3).
        val features = pack.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        me.waitFor { laidOut(pack.requireView()); features.childCount > 0 }
        assertTrue(apart(features.getChildAt(0), R.id.ivFeature, R.id.tvCount))

        me.tap(pack.requireView().findViewById(R.id.btnAction))
        // Collected, the pack's rewinds are Ann's at the server, which tells the app its new limit by the socket.
        me.waitFor { TestBackend.state { featureCounts[me.owner.id]?.get("rollback") } == 3 && canRewind() }
        started.stacked<PromoFeatureFragment>(activity)
        me.waitFor { "Rewinds" in texts(nodes(activity.window.decorView)) }
        // Closed, the server's visibility promo follows; its button closes it.
        activity.onBackPressedDispatcher.onBackPressed()
        val online = started.stacked<PromoOnlineFragment>(activity)
        me.waitFor { online.view?.findViewById<TextView>(R.id.textTitle)?.text?.toString() == "You are seen first" }
        assertTrue(online.requireView().findViewById<ImageView>(R.id.btnClose).drawable != null)
        // On a 1080x1920 screen, its close, title and Got it each have their own place.
        assertTrue(apart(laidOut(online.requireView()), R.id.btnClose, R.id.textTitle, R.id.btnGotIt))
        me.tap(online.requireView().findViewById(R.id.btnGotIt))
        me.waitFor { activity.supportFragmentManager.fragments.none { it is PromoOnlineFragment } }
    }

    @Test
    fun subscribersDailyPackShowsTheirViewsAgainstBasicUsers() {
        freshScreenQueue()
        val (leo, mia) = listOf("Leo", "Mia").map { n -> TestBackend.newUser { name = n; gender = 1 } }
        TestBackend.state {
            dailyPack["rollback"] = 3
            me.owner.vipTo = now() + 86_400
            // Ann was viewed twice in the last day; the users without premium once each on average (Leo twice, Mia never).
            listOf(leo.id to me.owner.id, mia.id to me.owner.id, me.owner.id to leo.id, mia.id to leo.id)
                .forEach { (viewer, viewed) -> profileVisits.add(ProfileVisit(profileVisits.size + 1L, viewer, viewed, now() - 60)) }
        }
        val activity = started.startMain()
        val pack = started.stacked<DailyPackWithValueOnStartFragment>(activity)
        // The views the screen took from the server, and the basic users' bar it dimmed beside Ann's.
        me.waitFor { pack.view?.visibility == View.VISIBLE && pack.progressBarBasicUsersViews?.alpha == 0.5f }
        assertTrue(pack.ivLogo?.drawable != null)
        // On a 1080x1920 screen, the logo and Collect each have their own place.
        assertTrue(apart(laidOut(pack.requireView()), R.id.ivLogo, R.id.btnCollect))
        assertEquals(2L to 1L, pack.dailyPack!!.dailyPackValue!!.run { meShowsCount to baseUserShowsCount })

        me.tap(pack.btnCollect!!)
        me.waitFor { activity.supportFragmentManager.fragments.none { it is DailyPackWithValueOnStartFragment } }
    }

    @Test
    fun matchBringsTheAfterMatchHiddenLikesPromo() {
        val (leo, mia) = listOf("Leo", "Mia").map { n -> TestBackend.newUser { name = n; gender = 1; photos.add(TestBackend.photo(2)) } }
        // Ann liked Leo; Mia's like to Ann stays unanswered.
        TestBackend.state { likes.add(Like(me.owner.id, leo.id, now() - 20)); likes.add(Like(mia.id, me.owner.id, now() - 10)) }
        val activity = started.startMain()
        val like = FormBody.Builder().add("user_id", "${me.owner.id}").build()
        TestBackend.client { TestBackend.signIn(leo) }.newCall(Request.Builder().url(TestBackend.APP_HOST + "sympathy/like").post(like).build()).execute().close()
        val promo = started.stacked<AfterMatchHiddenLikesPromoFragment>(activity)
        me.waitFor { promo.view?.findViewById<TextView>(R.id.title)?.text?.toString() == "New likes: 1" }

        // Its reveal opens the likes at once (no purchase promo).
        assertTrue(promo.requireView().findViewById<TextView>(R.id.reveal).text.isNotEmpty())
        me.tap(promo.requireView().findViewById(R.id.reveal))
        started.stacked<IncomingLikesFragment>(activity)
        me.waitFor { activity.supportFragmentManager.fragments.none { it is AfterMatchHiddenLikesPromoFragment || it is DynamicPromoFragment } }
    }

    @Test
    fun hiddenLikesLeadToTheRenewalAndUpgradePromos() {
        TestBackend.state {
            premiumFeatures["rollback"] = "Rewinds"
            products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30, price = 9.99)
            products["premium_3m"] = Product("premium_3m", "Premium for three months", days = 90, price = 19.99)
            me.owner.vipTo = now() - 86_400
        }
        val activity = started.startMain()
        val leo = TestBackend.newUser { name = "Leo"; gender = 1; photos.add(TestBackend.photo(2)) }
        val like = FormBody.Builder().add("user_id", "${me.owner.id}").build()
        TestBackend.client { TestBackend.signIn(leo) }.newCall(Request.Builder().url(TestBackend.APP_HOST + "sympathy/like").post(like).build()).execute().close()
        val hidden = started.stacked<FinderHiddenLikesPromoFragment>(activity)
        me.waitFor { hidden.view?.findViewById<TextView>(R.id.title)?.text?.toString() == "New likes: 1" }
        // On a 1080x1920 screen, its title, description, avatar, reveal and later each have their own place.
        assertTrue(apart(laidOut(hidden.requireView()), R.id.title, R.id.description, R.id.first_avatar, R.id.reveal, R.id.later))

        me.tap(hidden.requireView().findViewById(R.id.reveal))
        val renewal = started.stacked<DynamicPromoFragment>(activity)
        me.waitFor { renewal.view?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Your premium has ended" }
        // On a 1080x1920 screen, the renewal's close, title and continue each have their own place.
        assertTrue(apart(laidOut(renewal.requireView()), R.id.ibClose, R.id.tvTitle, R.id.btnContinue))
        me.tap(renewal.requireView().findViewById(R.id.tvMuchMore))
        val info = started.stacked<PromoInfoFragment>(activity)
        me.waitFor { "Premium for a month includes" in shown(activity) }
        // On a 1080x1920 screen, the info's toolbar, pages and tabs each have their own place.
        assertTrue(apart(laidOut(info.requireView()), R.id.toolbar, R.id.viewPager, R.id.tabLayout))
        activity.onBackPressedDispatcher.onBackPressed()
        me.waitFor { activity.supportFragmentManager.fragments.none { it is PromoInfoFragment } }
        buyOnceGranted<IncomingLikesFragment>(activity, renewal.requireView().findViewById(R.id.btnContinue), "premium_1m")
        started.stacked<IncomingLikesFragment>(activity)

        me.waitFor { activity.supportFragmentManager.fragments.none { it is DynamicPromoFragment } }
        started.openLink("promo_popup?purchaseContext=63")
        val upgrade = started.stacked<DynamicPromoFragment>(activity)
        me.waitFor { upgrade.view?.findViewById<TextView>(R.id.tvSeeMore)?.text?.toString() == "Compare plans" }
        // On a 1080x1920 screen, the upgrade's close and Compare plans each have their own place.
        assertTrue(apart(laidOut(upgrade.requireView()), R.id.ibClose, R.id.tvSeeMore))
        me.tap(upgrade.requireView().findViewById(R.id.tvSeeMore))
        val description = started.stacked<PromoFeatureDescriptionFragment>(activity)
        me.waitFor { "Everything in Premium for a month" in shown(activity) }
        // On a 1080x1920 screen, the description's toolbar, pages and tabs each have their own place.
        assertTrue(apart(laidOut(description.requireView()), R.id.toolbar, R.id.viewPager, R.id.tabLayout))
        // Laid out expanded, its collapsing toolbar shows the description's full title.
        assertEquals("Premium plans", description.requireView().findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title?.toString())
        activity.onBackPressedDispatcher.onBackPressed()
        me.tap(upgrade.requireView().findViewById(R.id.ibClose))
        me.waitFor { activity.supportFragmentManager.fragments.none { it is DynamicPromoFragment || it is PromoFeatureDescriptionFragment } }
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

    /** ScreenQueue as a new process has it: an earlier test of this sandbox may have queued and held screens. */
    private fun freshScreenQueue() {
        ScreenQueue.alreadyInitited = false
        ScreenQueue.idle = false
        ScreenQueue.screensQueue.clear()
        @Suppress("UNCHECKED_CAST")
        (ScreenQueue::class.java.getDeclaredField("_screenFlow").apply { isAccessible = true }.get(null) as MutableStateFlow<Screen?>).value = null
    }

    /** The texts [activity] shows at its next frame (its pagers add their pages when laid out). */
    private fun shown(activity: Activity): List<String> {
        val root = activity.window.decorView
        val size = root.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, size.widthPixels, size.heightPixels)
        fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) } ?: (view as? ViewGroup)?.children?.flatMap { texts(it) }?.toList().orEmpty()
        return texts(root)
    }
}
