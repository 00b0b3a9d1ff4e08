package com.peltaza.app.finder

import android.view.View
import android.view.ViewGroup
import com.peltaza.app.R
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.adapter.filteritems.RangeFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.SelectionVH
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.finder.scrollablefinder.card.ScrollableNoFiltersCardView
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.FilterChoiceRecord
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The rule the filter sheet rests on (the refusal without premium: FinderFiltersSheetTest): premium filters
 * are locked until the owner is VIP; once the app has refreshed a VIP owner, the filter sheet offers
 * them unlocked, leaves out the nearby section (and the extended screen's tutorial), and the server keeps a
 * premium filter applied, and a pick from the extended screen's choice list, which the list shows when loaded again.
 * Saved filters that leave nobody in the finder bring its card that resets them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class FinderFiltersTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    private fun FinderFiltersFragment.verifiedOnly() = filterAdapter.currentList.first { it.key == "verified_only" } as SwitchFilterItem

    @Test
    fun premiumFiltersUnlockForVip() {
        TestBackend.state {
            app.owner.filters["age_from"] = "24"
            filterChoices["smoking"] = FilterChoiceRecord("Smoking", listOf(1 to "Never", 2 to "Sometimes", 3 to "Often"))
        }
        val main = started.startMain()
        val free = started.filterSheet(main)
        assertEquals(24L, (free.filterAdapter.currentList[0] as RangeFilterItem).rangeValue.start)
        assertTrue(free.verifiedOnly().isPremium)
        assertTrue(free.filterAdapter.currentList.any { it.key == "nearby" })

        // Premium bought (the server's record); the app refreshes its owner.
        TestBackend.state { app.owner.vipTo = System.currentTimeMillis() / 1000 + 3600 }
        runBlocking { GlobalContext.get().get<OwnerUserRepository>().updateUser() }
        free.dismiss()
        val vip = started.filterSheet(main)
        assertFalse(vip.verifiedOnly().isPremium)
        assertTrue("the nearby section is left out for VIP", vip.filterAdapter.currentList.none { it.key == "nearby" })
        // The extended section's screen leaves its tutorial out for VIP and titles the sheet.
        val extended = started.extendedFilters(vip)
        val title = vip.getString(R.string.extended_filters)
        app.waitFor { (extended.requireView() as ViewGroup).getChildAt(0).visibility == View.GONE && vip.mainTitle.text.toString() == title }
        // A choice list there: all its options on at first; one left out, the row shows the others.
        app.tap(started.choiceList(vip, extended, "smoking").getChildAt(2))
        assertTrue(vip.backBtn.drawable != null)
        app.tap(vip.backBtn)
        app.waitFor { (started.filterRow(extended.recyclerView, "smoking") as SelectionVH).activeText.text.toString() == "Never, Sometimes" }
        vip.onSwitchChange(vip.verifiedOnly(), true)
        app.tap(vip.applyFiltersButton)
        app.waitFor { TestBackend.state { app.owner.filters["verified_only"] } != null }
        assertEquals("1,2", TestBackend.state { app.owner.filters["smoking"] })
        // Loaded again, the choice list shows the pick the server kept.
        val again = started.extendedFilters(started.filterSheet(main))
        assertEquals("Never, Sometimes", (started.filterRow(again.recyclerView, "smoking") as SelectionVH).activeText.text.toString())
    }

    @Test
    fun theNoOneMatchesCardResetsTheFilters() {
        val ben = TestBackend.newUser { name = "Ben"; gender = 1; birthDate = TestBackend.state { today() }.minusYears(30) }
        TestBackend.state { app.owner.filters["age_from"] = "40"; app.owner.filters["age_to"] = "50" }
        val main = started.startMain()
        val cards = started.stacked<FullScreenFinderFragment>(main).allCardsFragment
        // Nobody of 40 to 50: the finder's card offers to reset the filters.
        var card: ScrollableNoFiltersCardView? = null
        app.waitFor { card = cards.view?.let { Layouts.views(it) }?.filterIsInstance<ScrollableNoFiltersCardView>()?.firstOrNull(); card?.btnAction?.hasOnClickListeners() == true }
        app.tap(card!!.btnAction)
        // The server drops the filters, and the finder's stack holds Ben's card in place of that card.
        fun stack() = cards.viewModel.finderCardsRepository.cardsLiveData.value.orEmpty()
        app.waitFor { TestBackend.state { app.owner.filters.isEmpty() } && stack().any { it.userCard()?.id == ben.id } }
        assertTrue(stack().none { it.type == 8 })
    }
}
