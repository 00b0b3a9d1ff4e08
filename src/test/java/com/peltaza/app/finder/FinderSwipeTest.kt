package com.peltaza.app.finder

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.CommonConfigurationApi
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.stubs.backend.UserRecord
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/**
 * Jobs #15-#17: the finder's swipe stack through FinderViewModel as the app's Koin builds it, with
 * the limits the app loads at start (CommonSettingsRepository.refreshFeaturesLimits), against the
 * backend stand-in. The owner has no premium: likes, rewinds and major crushes keep the day's
 * limits, and an action over its limit opens the promo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FinderSwipeTest {

    private val app = MeTestApp()
    private val others: List<UserRecord> = app.state {
        app.user.lookingForGender = listOf(1)
        app.user.gender = 2
        listOf("Ben", "Carl", "Dan").map { name -> BackendStandIn.state.newUser().apply { this.name = name; gender = 1 } } +
            BackendStandIn.state.newUser().apply { name = "Eve"; gender = 2 }
    }

    @After
    fun tearDown() = app.close()

    /** The limits as the app loads them at start. */
    private fun loadLimits() = runBlocking {
        val koin = GlobalContext.get()
        CommonSettingsRepository(koin.get(), koin.get<Retrofit>(BaseRetrofit).create(CommonConfigurationApi::class.java),
            koin.get(), koin.get(), koin.get(), koin.get(), koin.get()).refreshFeaturesLimits()
        app.settle()
    }

    private fun openFinder(): FinderViewModel {
        loadLimits()
        val model = GlobalContext.get().get<FinderViewModel>()
        // The stack shows as the finder screen observes it.
        model.finderCardsRepository.cardsLiveData.observeForever { }
        app.waitFor { model.userCards().isNotEmpty() }
        return model
    }

    private fun FinderViewModel.userCards(): List<UserCard> =
        finderCardsRepository.cardsLiveData.value.orEmpty().mapNotNull(Card::userCard)

    private fun like(model: FinderViewModel, card: UserCard) = model.likeUserCard(
        FinderViewModel.FinderLikeConfig.FinderSimpleLike("click", ProfileButtonType.LIKE1), card, false)

    private fun likesOnServer() = app.state {
        BackendStandIn.state.likes.filter { like -> like.fromUserId == app.user.id && others.any { it.id == like.toUserId } }.map { it.toUserId }
    }

    private fun promoContext(model: FinderViewModel): Int? = when (val nav = model.navigationLiveEvent.value) {
        is FinderViewModel.FinderNavigation.OpenPromo -> nav.purchaseContext
        is FinderViewModel.FinderNavigation.OpenPremiumStore -> nav.purchaseContext
        else -> null
    }

    @Test
    fun swipeLikesAndSkipsWithinTheLikeLimit() {
        // 24 of the day's 25 free likes were given earlier today.
        app.state { repeat(24) { BackendStandIn.state.likes.add(Like(app.user.id, 1000L + it, BackendStandIn.state.now())) } }
        val model = openFinder()
        val cards = model.userCards()
        // The stack holds the men the owner looks for, not Eve.
        assertEquals(listOf("Ben", "Carl", "Dan"), cards.map { it.name })
        assertEquals(cards[0], model.getCurrentCard()?.userCard())

        model.doSkip(model.getCurrentCard()!!, "swipe_down")
        app.waitFor { app.state { BackendStandIn.state.skips.any { it.toUserId == others[0].id } } }
        assertEquals(cards[1], model.getCurrentCard()?.userCard())

        like(model, cards[1])
        app.waitFor { cards[1].isLiked }
        assertEquals(listOf(others[1].id), likesOnServer())

        // The last free like of the day is used: the like is refused in the app and the promo opens.
        like(model, cards[2])
        app.waitFor { promoContext(model) == 24 }
        assertFalse(cards[2].isLiked)
        assertEquals(listOf(others[1].id), likesOnServer())
        assertEquals("the refused card is the current one again", cards[2], model.getCurrentCard()?.userCard())

        // A new stack leaves out who was swiped. (Loaded through the repository the refresh uses: the
        // screen's list may still hold the old stack, as the refresh posts its loading card.)
        val reloaded = runBlocking { model.finderCardsRepository.loadCards(false, false) }
        assertEquals(listOf("Dan"), reloaded.mapNotNull(Card::userCard).map { it.name })
    }

    @Test
    fun rewindIsLimitedWithoutPremium() {
        val model = openFinder()
        val (ben, carl) = model.userCards()
        like(model, ben)
        app.waitFor { ben.isLiked }
        // The day's free rewind takes the like back.
        model.tryToRewind()
        app.waitFor { !ben.isLiked }
        assertTrue(model.uiStates.value is FinderViewModel.FinderUIState.UnLockFlashBack)
        assertEquals(emptyList<Long>(), likesOnServer())

        like(model, carl)
        app.waitFor { carl.isLiked }
        model.tryToRewind()
        app.waitFor { promoContext(model) == 3 }
        assertEquals("the like stays", listOf(others[1].id), likesOnServer())

        // Premium bought (the server's record): the limits the app reloads let the rewind through.
        app.state { app.user.vipTo = BackendStandIn.state.now() + 86_400 }
        loadLimits()
        model.tryToRewind()
        app.waitFor { !carl.isLiked }
        assertEquals(emptyList<Long>(), likesOnServer())
    }

    @Test
    fun majorCrushAndDirectMessage() {
        val model = openFinder()
        val (ben, carl) = model.userCards()
        model.sendMajorCrush(ben, null)
        app.waitFor { model.navigationLiveEvent.value is FinderViewModel.FinderNavigation.OpenThread }
        assertEquals(ben.id, (model.navigationLiveEvent.value as FinderViewModel.FinderNavigation.OpenThread).user.id)

        model.sendDirectMessage(carl, "Hi Carl")
        app.waitFor { app.state { BackendStandIn.state.messages.any { it.receiverId == carl.id } } }
        assertEquals("Hi Carl", app.state { BackendStandIn.state.messages.single().text })
        // The app has counted the crush once the server's answer is in.
        app.waitFor { runBlocking { !model.majorCrushService.canUserUseFeature(MajorCrushService.MajorCrush(ben.id, null)) } }

        // The day's free major crush is used: the next message from a card opens the promo instead.
        model.sendDirectMessage(ben, "Hi Ben")
        app.waitFor { promoContext(model) == 65 }
        assertEquals(1, app.state { BackendStandIn.state.messages.size })
    }
}
