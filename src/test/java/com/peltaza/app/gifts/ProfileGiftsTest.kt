package com.peltaza.app.gifts

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.billing.BillingFixture
import com.peltaza.app.billing.PlayClientShadow
import com.peltaza.app.billing.core.IBilling
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.editprofile.editPhotosModule
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.BundlesObserveHandler
import com.peltaza.app.gifts.ui.BundlesState
import com.peltaza.app.gifts.ui.fragments.GiftsToBuyFragment
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile.data.ProfileGiftsUseCaseDefinition
import com.peltaza.app.profile.data.gifts.ProfileGiftsFragment
import com.peltaza.app.profile.data.gifts.ProfileGiftsUseCase
import com.peltaza.app.streams.BalanceRepositoryImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.GiftCategoryRecord
import com.peltaza.app.stubs.backend.GiftRecord
import com.peltaza.app.stubs.backend.Product
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import kotlin.coroutines.resume

/**
 * Job #71: a user opens the gifts sheet on someone's profile (ProfileGiftsFragment over
 * giftsBundlesModule, the profile gifts use case as the profile module defines it), sees the coin
 * bundles and the gifts from the server, sends a gift paid with coins, and can't buy coins while
 * billing is unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayClientShadow::class], instrumentedPackages = ["com.android.billingclient.api.BillingClient\$Builder"])
class ProfileGiftsTest {

    /** What the stream part's LiveStreamBridgeApp does for the gifts sheet: level, and bundles bought through IBilling. */
    class Bridge(private val billing: () -> IBilling) : GiftsBundlesBridge {
        override suspend fun getUserStreamLevel() = 1
        override fun openProfile(activity: Activity, userId: Long, userName: String) = Unit
        override fun billingProcessing() = false
        override fun bindActivity(activity: FragmentActivity) = Unit
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) = Unit
        override suspend fun buyBundle(bundle: StreamBundle, source: StreamBundleSource, params: Map<String, Any>): Boolean =
            suspendCancellableCoroutine { sub ->
                billing().buyPurchase(55, OwnerPrefs.sharedPreferences.getLong("ownerId", -1), bundle.key, object : com.peltaza.app.billing.core.IBillingListener {
                    override fun onCancel() = sub.resume(false)
                    override fun onSuccess(result: com.peltaza.app.billing.core.data.model.BillingResult?) = sub.resume(true)
                    override fun onFailure(error: com.peltaza.app.billing.core.data.model.BillingError) = sub.resume(false)
                })
            }
    }

    private val fixture = BillingFixture(giftsBundlesModule, editPhotosModule, module {
        single<BalanceRepository> { BalanceRepositoryImpl(get()) }
        factory<GiftsBundlesBridge> { Bridge { get() } }
        factory<ProfileGiftsUseCase>(definition = ProfileGiftsUseCaseDefinition)
        single<SocketConnectionHandler> { object : SocketConnectionHandler { override fun connect() = Unit; override fun disconnect() = Unit } }
    })
    private val state = BackendStandIn.state
    private val rose = GiftRecord(1, "Rose", 10)
    private val cake = GiftRecord(3, "Cake", 500)
    private val bob = synchronized(state) {
        state.products["coins_100"] = Product("coins_100", "100 coins", coins = 100, price = 0.99)
        state.products["coins_500"] = Product("coins_500", "500 coins", coins = 500, price = 3.99)
        state.giftCategories.add(GiftCategoryRecord(10, "Love", listOf(rose, GiftRecord(2, "Heart", 30))))
        state.giftCategories.add(GiftCategoryRecord(20, "Party", listOf(cake)))
        state.coins[fixture.user.id] = 50
        state.newUser().apply { name = "Bob"; gender = 1 }
    }

    @After
    fun tearDown() = fixture.close()

    @Test
    fun bundlesAndGiftsLoadAndAGiftIsSentWithCoins() {
        PreferencesHelper(fixture.app)
        runBlocking { fixture.koin<OwnerUserRepository>().updateUser() }
        val activity = fixture.activity()
        fixture.koin<IBilling>().attachBillingActivity(activity)
        val sheet = ProfileGiftsFragment.newInstance(SimpleUser(bob.id, "Bob", "", Gender.MALE, true), StreamGiftSource.PROFILE)
        sheet.show(activity.supportFragmentManager, "gifts")
        shadowOf(Looper.getMainLooper()).idle()
        val vm = sheet.giftsViewModel
        fixture.waitUntil { vm.allGifts.value?.size == 3 && sheet.balanceView.text == "50" }

        // Page 0 lists the coin bundles; the gift pages follow.
        val bundles = sheet.bundlesFragment.view as RecyclerView
        fixture.waitUntil { bundles.adapter?.itemCount == 2 }
        assertEquals("Gifts for Bob", sheet.requireView().findViewById<android.widget.TextView>(com.peltaza.app.R.id.nameUsersGift).text.toString())

        // Too dear: the sheet turns to the bundles and nothing reaches the server.
        val gifts = vm.allGifts.value!!
        sheet.selectPage(1)
        val page = sheet.adapter.getItem(1) as GiftsToBuyFragment
        page.onGift(gifts.first { it.id == cake.id })
        fixture.waitUntil { runBlocking { vm.selectedGift()?.id } == cake.id }
        sheet.onSendClick()
        fixture.waitUntil { sheet.pager?.currentItem == 0 && sheet.balanceView.isActivated }
        synchronized(state) { assertTrue(state.sentGifts.isEmpty()) }

        // A rose: paid at once on screen, sent to Bob when the combo time is over.
        page.onGift(gifts.first { it.id == rose.id })
        fixture.waitUntil { runBlocking { vm.selectedGift()?.id } == rose.id }
        sheet.onSendClick()
        fixture.waitUntil { sheet.balanceView.text == "40" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        fixture.waitUntil { synchronized(state) { state.sentGifts.isNotEmpty() } }
        synchronized(state) {
            assertEquals(listOf(Triple(fixture.user.id, bob.id, "Rose")), state.sentGifts.map { Triple(it.from, it.to, it.gift.name) })
            assertEquals(40, state.coins[fixture.user.id])
        }

        // A bundle: the first tap selects it, the second asks to buy it; billing is unpaid.
        sheet.selectPage(0)
        fun tapBundle(position: Int) {
            bundles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            bundles.layout(0, 0, 1080, 1920)
            bundles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        fun shown(position: Int) = (bundles.adapter as com.peltaza.app.ui.adapters.delegate.DelegateAdapter<*>).currentList[position] as StreamBundle
        assertEquals(listOf("coins_100" to false, "coins_500" to true), (0..1).map { shown(it).key to shown(it).selected })
        tapBundle(0)
        fixture.waitUntil { shown(0).selected && !shown(1).selected }
        tapBundle(0)
        val purchase = sheet.bundlesViewModel.bundlesStateLiveData.value as BundlesState.MakePurchase
        assertEquals("coins_100" to StreamBundleSource.GIFTS, purchase.bundle.key to purchase.source)
        BundlesObserveHandler(activity, vm, sheet.bundlesViewModel, object : BundlesObserveHandler.BundlesObserveHandlerCallback {
            override fun trackData() = emptyMap<String, String>()
            override fun bundlePurchased(streamBundle: StreamBundle, source: StreamBundleSource) = false
        }).tryToBuy(purchase.bundle, purchase.source, fixture.koin())
        fixture.waitUntil { fixture.bridge.calls.contains("hideLoader") }
        assertEquals("40", sheet.balanceView.text.toString())
        synchronized(state) {
            assertTrue(state.purchases.isEmpty())
            assertEquals(40, state.coins[fixture.user.id])
        }
    }
}
