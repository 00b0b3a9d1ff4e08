package com.peltaza.app.gifts

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.peltaza.app.R
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.PlayClientShadow.Companion.play
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.fragments.GiftsToBuyFragment
import com.peltaza.app.gifts.ui.fragments.SpecialOfferBundleFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.profile.data.gifts.ProfileGiftsFragment
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.backend.PurchaseRecord
import com.peltaza.app.stubs.billing.BillingStandIn
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The gifts sheet the gift button of a profile (the app started with its "profile" link) opens
 * lists the coin bundles and the server's gifts; a gift too dear turns the sheet to the bundles, a rose is paid
 * with coins and sent; buying coins (a bundle tapped twice, bought through the screen's billing) stays
 * unpaid; the buy button follows the bundle selected; buying the top bundle, bought once before, brings up the
 * server's special offer with its price, whose continue buys the top bundle (unpaid); declined, the server records it
 * and the top bundle is bought without the offer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class, shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
@LazyApplication(LazyLoad.ON)
class ProfileGiftsTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val me = started.app

    @After
    fun tearDown() {
        started.close()
        BillingStandIn.reset()
    }

    @Test
    fun bundlesAndGiftsLoadAndAGiftIsSentWithCoins() {
        val rose = GiftRecord(1, "Rose", 10)
        val cake = GiftRecord(3, "Cake", 500)
        val bob = TestBackend.state {
            products["coins_100"] = Product("coins_100", "100 coins", coins = 100, price = 0.99)
            products["coins_500"] = Product("coins_500", "500 coins", coins = 500, price = 3.99)
            products["coins_1000"] = Product("coins_1000", "1000 coins", coins = 1000, price = 4.99, offer = true)
            specialOfferAfter = 1
            purchases.add(PurchaseRecord(me.owner.id, "coins_500", "token-1", null, now()))
            giftCategories.add(GiftCategoryRecord(10, "Love", listOf(rose, GiftRecord(2, "Heart", 30))))
            giftCategories.add(GiftCategoryRecord(20, "Party", listOf(cake)))
            coins[me.owner.id] = 50
            newUser().apply { name = "Bob"; gender = 1; birthDate = today().minusYears(25) }
        }
        val activity = started.startMain("profile?user_id=${bob.id}")
        val profile = started.stacked<ProfileFragment>(activity)
        me.waitFor { profile.view?.findViewById<View>(R.id.profileSectionTopGifts)?.visibility == View.VISIBLE }
        me.tap(profile.requireView().findViewById(R.id.profileGiftSendAction))
        me.waitFor { activity.supportFragmentManager.findFragmentByTag("gifts") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("gifts") as ProfileGiftsFragment
        val vm = sheet.giftsViewModel
        me.waitFor { vm.allGifts.value?.size == 3 && sheet.balanceView.text == "50" }
        // The bundles' page comes at the sheet pager's first layout (frames by the clock from the app's start).
        me.waitFor { (sheet.bundlesFragment.view as? RecyclerView)?.adapter?.itemCount == 2 }
        val bundles = sheet.bundlesFragment.view as RecyclerView
        assertEquals("Gifts for Bob", sheet.requireView().findViewById<TextView>(R.id.nameUsersGift).text.toString())

        // Too dear: the sheet turns to the bundles and nothing reaches the server.
        val send = sheet.requireView().findViewById<View>(R.id.bundleActionSend)
        sheet.selectPage(1)
        tapGift(sheet, cake.id)
        me.waitFor { runBlocking { vm.selectedGift()?.id } == cake.id }
        me.tap(send)
        me.waitFor { sheet.pager?.currentItem == 0 && sheet.balanceView.isActivated }
        TestBackend.state { assertTrue(sentGifts.isEmpty()) }

        // A rose, its picture as the server serves it loaded on screen: paid at once on screen, sent to Bob when the combo time is over.
        sheet.selectPage(1)
        val roseIcon = tapGift(sheet, rose.id).findViewById<ImageView>(R.id.giftItemIcon)
        me.waitFor { DrawableImageViewTarget(roseIcon).request?.isComplete == true }
        me.waitFor { runBlocking { vm.selectedGift()?.id } == rose.id }
        me.tap(send)
        me.waitFor { sheet.balanceView.text == "40" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        me.waitFor { TestBackend.state { sentGifts.isNotEmpty() } }
        TestBackend.state {
            assertEquals(listOf(Triple(me.owner.id, bob.id, "Rose")), sentGifts.map { Triple(it.from, it.to, it.gift.name) })
            assertEquals(40, coins[me.owner.id])
        }

        // A bundle: the first tap selects it, the second buys it through the screen's billing; unpaid.
        sheet.selectPage(0)
        fun tapBundle(position: Int) = laidOut(bundles).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        fun shown(position: Int) = (bundles.adapter as DelegateAdapter<*>).currentList[position] as StreamBundle
        assertEquals(listOf("coins_100" to false, "coins_500" to true), (0..1).map { shown(it).key to shown(it).selected })
        me.waitFor { sheet.btnBuy.isVisible && sheet.btnBuy.text.contains("500") } // the page shown, its buy button set
        tapBundle(0)
        // The buy button follows the bundle selected.
        me.waitFor { shown(0).selected && !shown(1).selected && sheet.btnBuy.text.contains("100") }
        tapBundle(0)
        me.waitFor { play.launched == listOf("coins_100") }
        // The top bundle: the special offer comes up with its price; its continue buys the top bundle.
        tapBundle(1)
        me.waitFor { shown(1).selected && sheet.btnBuy.text.contains("500") }
        tapBundle(1)
        me.waitFor { (sheet.childFragmentManager.findFragmentByTag("SpecialOfferBundleFragment") as? SpecialOfferBundleFragment)?.specialBundleHolder != null }
        val offer = sheet.childFragmentManager.findFragmentByTag("SpecialOfferBundleFragment") as SpecialOfferBundleFragment
        assertEquals("$4.99", offer.textSpecialPrice.text.toString())
        me.tap(offer.btnContinue)
        me.waitFor { play.launched == listOf("coins_100", "coins_500") }
        // Declined, the server records it and the next top bundle bought goes to Play without the offer.
        tapBundle(1)
        me.waitFor { (sheet.childFragmentManager.findFragmentByTag("SpecialOfferBundleFragment") as? SpecialOfferBundleFragment)?.specialBundleHolder != null }
        assertTrue(((sheet.childFragmentManager.findFragmentByTag("SpecialOfferBundleFragment") as SpecialOfferBundleFragment).btnDecline as TextView).text.isNotEmpty())
        me.tap((sheet.childFragmentManager.findFragmentByTag("SpecialOfferBundleFragment") as SpecialOfferBundleFragment).btnDecline)
        me.waitFor { TestBackend.state { me.owner.id in specialOfferDeclinedAt } && GiftsBundlesPrefs.getMostExpensiveBundlesBuying() == 0 }
        tapBundle(1)
        me.waitFor { play.launched == listOf("coins_100", "coins_500", "coins_500") }
        assertTrue(sheet.childFragmentManager.findFragmentByTag("SpecialOfferBundleFragment") == null)
        me.settle()
        assertEquals("40", sheet.balanceView.text.toString())
        TestBackend.state {
            assertEquals(listOf("token-1"), purchases.map { it.token })
            assertEquals(40, coins[me.owner.id])
        }
    }

    /** Taps the gift on the page of the sheet's gift pages that lists it; its row. */
    private fun tapGift(sheet: ProfileGiftsFragment, id: Int): View {
        var found: Pair<RecyclerView, Int>? = null
        me.waitFor {
            found = sheet.childFragmentManager.fragments.filterIsInstance<GiftsToBuyFragment>().mapNotNull { it.view as? RecyclerView }
                .firstNotNullOfOrNull { list ->
                    (list.adapter as DelegateAdapter<*>).currentList.indexOfFirst { (it as? StreamGift)?.id == id }.takeIf { it >= 0 }?.let { list to it }
                }
            found != null
        }
        val (list, position) = found!!
        return laidOut(list).findViewHolderForAdapterPosition(position)!!.itemView.also { me.tap(it) }
    }
}
