package com.peltaza.app.finder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.finder.fullscreen.FinderScrollableCardsFragment
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.finder.scrollablefinder.card.ScrollableLocationCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableMoodCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableNoConnectionCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollablePromoCard
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.BackendServer
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.Handler
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.Product
import com.peltaza.app.stubs.backend.Reply
import com.peltaza.app.stubs.backend.Routes
import com.peltaza.app.stubs.backend.StartupEndpoints
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import org.junit.After
import androidx.core.view.allViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * On the finder tab as the app starts into it (the splash loads the day's limits),
 * against the backend stand-in: a card swiped down is skipped, a double tap likes it, the rewind
 * button takes the last like back and brings its card back on top. The owner has no premium: over
 * a day's limit the promo opens (where the server limits swipes instead of likes, a skip over it too). While the funnel asks for the location in the
 * finder, a card after the loaded ones asks for it; allowed, one fix is sent with its address. While the server offers
 * the day's mood card, it heads the stack: a mood tapped asks to confirm it, and continuing sets it. Where it offers
 * premium there, its promo card heads the stack: its button skips it and opens the premium store's link. A stack
 * the server fails to load gives way to the reload card, whose button asks for it again.
 */
@RunWith(RobolectricTestRunner::class)
// A phone tall enough for a card's 560dp photo section (the default 470dp screen cuts it, and a
// card takes a double tap or a swipe down only while its first section shows whole).
@Config(sdk = [35], application = AppDelegateImpl::class, qualifiers = "w411dp-h891dp")
@LazyApplication(LazyLoad.ON)
class FinderSwipeTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val owner = started.app.owner
    private val others = listOf("Ben", "Carl", "Dan").map { n -> TestBackend.newUser { name = n; gender = 1 } } +
        TestBackend.newUser { name = "Eve"; gender = 2 }
    private lateinit var main: MainActivity
    private lateinit var finder: FullScreenFinderFragment

    @After
    fun tearDown() = started.close()

    private fun openFinder(): FinderScrollableCardsFragment {
        main = started.startMain()
        started.app.waitFor { main.supportFragmentManager.fragments.any { it is FullScreenFinderFragment } }
        finder = main.supportFragmentManager.fragments.filterIsInstance<FullScreenFinderFragment>().single()
        started.app.waitFor { finder.allCardsFragment.topCardUserId() == others[0].id }
        return finder.allCardsFragment
    }

    /** The finder opened with a card of [type] on top, once the adapter has bound it ([bound]): its view. */
    private inline fun <reified V : View> openFinderAt(type: Int, crossinline bound: (V) -> Boolean): V {
        main = started.startMain()
        started.app.waitFor { main.supportFragmentManager.fragments.any { it is FullScreenFinderFragment } }
        finder = main.supportFragmentManager.fragments.filterIsInstance<FullScreenFinderFragment>().single()
        var card: V? = null
        started.app.waitFor {
            card = finder.requireView().allViews.filterIsInstance<V>().firstOrNull { bound(it) }
            card != null && finder.allCardsFragment.viewModel.getCurrentCard()?.type == type
        }
        return card!!
    }

    private fun likesOnServer() = TestBackend.state { likes.filter { it.fromUserId == owner.id && others.any { o -> o.id == it.toUserId } }.map { it.toUserId } }

    private fun promoContext(): Int? = main.supportFragmentManager.fragments.filterIsInstance<DynamicPromoFragment>()
        .lastOrNull()?.requireArguments()?.getInt("ARG_TAG_PURCHASE_CONTEXT")

    /**
     * The top card, laid out: the stack's card views are added while nothing is drawn here, and a
     * card takes a gesture only where its first section shows whole.
     */
    private fun topCard(cards: FinderScrollableCardsFragment): View {
        layOut()
        return cards.getTopUserCardView()!!
    }

    /** The screen laid out, as its next frame shows it. */
    private fun layOut() {
        val root = main.window.decorView
        val size = root.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, size.widthPixels, size.heightPixels)
    }

    /** Two taps on the top card's middle, 100 ms apart. */
    private fun doubleTap(cards: FinderScrollableCardsFragment) {
        val card = topCard(cards)
        val t = SystemClock.uptimeMillis()
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (ms, action) ->
                val down = if (ms < 150) t else t + 150
                card.dispatchTouchEvent(MotionEvent.obtain(down, t + ms, action, card.width / 2f, card.height / 3f, 0))
            }
    }

    private fun swipeDown(cards: FinderScrollableCardsFragment) {
        val card = topCard(cards)
        val t = SystemClock.uptimeMillis()
        val x = card.width / 2f
        val y = card.height / 4f
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        (1..6).forEach { card.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 20L, MotionEvent.ACTION_MOVE, x, y + it * 50f, 0)) }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y + 300f, 0))
    }

    @Test
    fun swipedCardsAreSkippedAndDoubleTappedOnesLikedWithinTheLikeLimit() {
        // 24 of the day's 25 free likes were given earlier today.
        TestBackend.state { repeat(24) { likes.add(Like(owner.id, 1000L + it, now())) } }
        val (ben, carl, dan) = others
        val cards = openFinder()
        // The stack holds the men the owner looks for, not Eve.
        assertEquals(listOf("Ben", "Carl", "Dan"),
            cards.viewModel.finderCardsRepository.cardsLiveData.value!!.mapNotNull(Card::userCard).map { it.name })

        swipeDown(cards)
        started.app.waitFor { cards.topCardUserId() == carl.id && TestBackend.state { skips.any { it.toUserId == ben.id } } }
        doubleTap(cards)
        started.app.waitFor { cards.topCardUserId() == dan.id && likesOnServer() == listOf(carl.id) }

        // The last free like of the day is used: Dan's like is refused and the promo opens.
        doubleTap(cards)
        started.app.waitFor { promoContext() == 24 }
        // The like limit's promo (outOfLikesLimit) shows the server's title.
        started.app.waitFor { started.stacked<DynamicPromoFragment>(main).view?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "You have used today's 25 likes" }
        assertEquals(listOf(carl.id), likesOnServer())
    }

    @Test
    fun overTheSwipeLimitASkipIsRefusedAndTheSwipesPromoOpens() {
        // The server limits the day's swipes instead of likes; 24 of its 25 were skips earlier today.
        TestBackend.state {
            swipesLimitOffered = true
            repeat(StartupEndpoints.DAILY_SWIPES - 1) { skips.add(Like(owner.id, 1000L + it, now())) }
            products["premium_1m"] = Product("premium_1m", "Premium for a month", days = 30, price = 9.99)
        }
        val (ben, carl) = others
        val cards = openFinder()
        swipeDown(cards)
        started.app.waitFor { cards.topCardUserId() == carl.id && TestBackend.state { skips.any { it.toUserId == ben.id } } }

        // The last swipe of the day is used: Carl's skip is refused, his card comes back and the
        // swipe limit's promo (swipeLimits) opens with the server's slide and plan.
        swipeDown(cards)
        started.app.waitFor { promoContext() == 70 }
        val promo = started.stacked<DynamicPromoFragment>(main)
        started.app.waitFor { promo.view?.findViewById<TextView>(R.id.tvDefaultMiddleLabel)?.text?.toString() == "Premium for a month" }
        layOut()
        assertEquals(listOf("Unlimited swipes"), promo.requireView().allViews.filter { it.id == R.id.title }.map { (it as TextView).text.toString() }.toList())
        started.app.waitFor { cards.topCardUserId() == carl.id && cards.viewModel.getCurrentCard()?.userCard()?.id == carl.id }
        assertFalse(TestBackend.state { skips.any { it.toUserId == carl.id } })
    }

    @Test
    fun theRewindButtonTakesTheLastLikeBackOnceADayWithoutPremium() {
        val (ben, carl) = others
        val cards = openFinder()
        doubleTap(cards)
        // The rewind button (state 51: hidden) shows once a card can come back.
        started.app.waitFor { cards.topCardUserId() == carl.id && likesOnServer() == listOf(ben.id) && finder.btnRollback.currentState != 51 }
        // The day's free rewind takes the like back, and Ben's card shows on top again (the stack's
        // view and the view model's current card alike); nothing comes before it.
        started.app.tap(finder.btnRollback)
        started.app.waitFor { likesOnServer().isEmpty() && cards.viewModel.getCurrentCard()?.userCard()?.id == ben.id &&
            (cards.getTopUserCardView()?.currentDataList?.firstOrNull() as? ScrollableCardItem)?.id() == ben.id && finder.btnRollback.currentState == 51 }
        assertTrue(finder.rollBackAnimationView.drawable != null)

        doubleTap(cards)
        started.app.waitFor { cards.topCardUserId() == carl.id && likesOnServer() == listOf(ben.id) }
        started.app.tap(finder.btnRollback)
        started.app.waitFor { promoContext() == 3 }
        assertEquals("the like stays", listOf(ben.id), likesOnServer())
    }

    @Test
    fun aStackTheServerFailsToLoadOffersToLoadItAgain() {
        // The server fails the stack's load while the device is online: the reload card takes the
        // loading card's place, and its button asks for the stack again.
        val routes = BackendServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(BackendStandIn.server)
        @Suppress("UNCHECKED_CAST")
        val handlers = Routes::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(routes) as HashMap<String, Handler>
        val load = handlers.getValue("APP GET finder")
        handlers["APP GET finder"] = { Reply.error(500, 500, "Server error") }
        val card = openFinderAt<ScrollableNoConnectionCardView>(0) { it.btnAction.hasOnClickListeners() }
        handlers["APP GET finder"] = load
        started.app.tap(card.btnAction)
        started.app.waitFor { finder.allCardsFragment.viewModel.finderCardsRepository.cardsLiveData.value.orEmpty().mapNotNull(Card::userCard).map { it.name } == listOf("Ben", "Carl", "Dan") }
    }

    @Test
    fun theMoodCardOnTopSetsTheMoodPicked() {
        TestBackend.state { moodInFinderOffered = true }
        // The card on top once the adapter has bound it: the server's three moods, the fourth item hidden.
        val card = openFinderAt<ScrollableMoodCardView>(15) { it.moodActionButton.hasOnClickListeners() }
        val cards = finder.allCardsFragment
        val items = card.run { listOf(firstMoodCardItem, secondMoodCardItem, thirdMoodCardItem, fourMoodCardItem) }
        assertEquals(listOf("Up for a chat", "Up for a date", "Up for fun"), items.filter { it.visibility == View.VISIBLE }.map { it.moodItemTitle.text.toString() })
        assertEquals("What's your mood today?" to "Any mood", card.moodCardTitle.text.toString() to card.moodActionButton.text.toString())

        started.app.tap(items[1])
        var sheet: BottomSheetDialogWithBuilder? = null
        started.app.waitFor { sheet = finder.childFragmentManager.fragments.filterIsInstance<BottomSheetDialogWithBuilder>().firstOrNull(); sheet?.view != null }
        assertEquals("Up for a date", sheet!!.titleTextView.text.toString())
        started.app.tap(sheet!!.btnPositive)
        started.app.waitFor { TestBackend.state { moods[owner.id] } == "date" && cards.topCardUserId() == others[0].id }
    }

    @Test
    fun thePremiumPromoOnTopOpensTheStoreLink() {
        TestBackend.state { premiumPromoInFinderOffered = true }
        // The card on top once the adapter has bound it: the server's title and both actions' labels.
        val card = openFinderAt<ScrollablePromoCard>(13) { it.promoActionOk.hasOnClickListeners() }
        val cards = finder.allCardsFragment
        assertEquals(listOf("Get Premium", "See Premium", "Not now"), card.run { listOf(promoTitle, promoActionOk, promoActionCancel) }.map { it.text.toString() })

        started.app.tap(card.promoActionOk)
        started.app.waitFor { cards.topCardUserId() == others[0].id }
        assertEquals("peltaza://local/myfeatures?deepLinkType=IN_APP", shadowOf(main).nextStartedActivity?.data?.toString())
    }

    @Test
    fun theLocationCardAfterTheLoadedOnesSendsTheFixOnceAllowed() {
        TestBackend.state { locationInFinderOffered = true }
        val finn = TestBackend.newUser { name = "Finn"; gender = 1 }
        val cards = openFinder()
        // More than three cards: the app's location card comes after them.
        listOf(others[1].id, others[2].id, finn.id, null).forEach { next -> swipeDown(cards); started.app.waitFor { cards.topCardUserId() == next } }
        var card: ScrollableLocationCardView? = null
        // The card once the adapter has bound it (its buttons get their clicks then).
        started.app.waitFor {
            card = finder.requireView().allViews.filterIsInstance<ScrollableLocationCardView>()
                .firstOrNull { runCatching { it.btnPositive.hasOnClickListeners() }.getOrDefault(false) }
            card != null
        }
        assertEquals("Allow location" to "Skip", card!!.btnPositive.text.toString() to card!!.btnNegative.text.toString())

        // The permission denied: nothing is sent and the prompt closes.
        started.app.tap(card!!.btnPositive)
        started.app.waitFor { finder.childFragmentManager.fragments.any { it is FinderLocationFragment } }
        val prompt = finder.childFragmentManager.fragments.filterIsInstance<FinderLocationFragment>().single()
        prompt.onRequestPermissionsResult(69, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        started.app.waitFor { !prompt.isAdded }
        assertFalse(TestBackend.state { locations.containsKey(owner.id) })

        // Allowed, with a fix at hand: the fix is sent and the prompt closes.
        val app = main.application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405 })
        started.app.tap(card!!.btnPositive)
        started.app.waitFor { TestBackend.state { owner.id in locations } && finder.childFragmentManager.fragments.none { it is FinderLocationFragment } }
        val (lat, lon) = TestBackend.state { locations.getValue(owner.id) }
        assertEquals(52.52, lat, 1e-6)
        assertEquals(13.405, lon, 1e-6)
    }
}
