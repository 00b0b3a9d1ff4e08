package com.peltaza.app.finder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.annotation.Config
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.finder.filters.FinderFilterUiState
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.DistanceVH
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVH
import com.peltaza.app.finder.filters.adapter.viewholders.SwitchVH
import com.peltaza.app.finder.filters.filtersfragments.extended.AdditionalFinderFiltersFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start: the finder tab's filter button opens the filter sheet (FinderFiltersFragment): the rows
 * load from the server (the distance row's seek bar as wide as its row), a changed row brings up the apply button, and
 * a premium filter applied without premium is refused: the sheet steps aside for the promo and the server keeps the old value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class FinderFiltersSheetTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun sheetListsTheFiltersAndRefusesAPremiumOne() {
        val sheet = started.filterSheet(started.startMain())
        assertEquals(listOf("age", "distance", "verified_only", "nearby", "extended", "global"), sheet.filterAdapter.currentList.map { it.key })
        val distance = started.filterRow(sheet.filtersRecyclerView, "distance") as DistanceVH
        assertEquals(distance.itemView.width, distance.distanceSeekBar.width)
        assertFalse(sheet.applyFiltersButton.visibility == View.VISIBLE)

        // The age row reports its new range: the apply button comes up.
        sheet.onRangeChange("age", 25, 40)
        app.waitFor { sheet.applyFiltersButton.visibility == View.VISIBLE }

        // Verified profiles only is premium; applied without it, the save is refused.
        val verified = sheet.filterAdapter.currentList.first { it.key == "verified_only" } as SwitchFilterItem
        sheet.onSwitchChange(verified, true)
        app.tap(sheet.applyFiltersButton)
        app.waitFor { sheet.viewModel.finderFiltersUiState.value is FinderFilterUiState.FinderFilterFailedSend }
        assertFalse(sheet.dialog!!.isShowing)
        assertEquals(listOf(null, null), TestBackend.state { listOf("verified_only", "age_from").map { app.owner.filters[it] } })
    }

    /**
     * The premium sections without premium: the extended one opens its screen under its tutorial (the sheet's
     * back button, no title); a filter switched on there is refused at apply (the sheet steps aside for the promo);
     * back closes the screen. The nearby section opens its own promo at once.
     */
    @Test
    fun premiumSectionsWithoutPremium() {
        val main = started.startMain()
        val sheet = started.filterSheet(main)
        assertEquals(View.VISIBLE, (started.filterRow(sheet.filtersRecyclerView, "extended") as SectionVH).premiumIcon.visibility)
        assertTrue((started.filterRow(sheet.filtersRecyclerView, "extended") as SectionVH).premiumIcon.drawable != null)
        val screen = started.extendedFilters(sheet)
        // The tutorial: the header its ViewStub became, the screen's first view.
        val tutorial = (screen.requireView() as ViewGroup).getChildAt(0) as TextView
        app.waitFor { sheet.backBtn.visibility == View.VISIBLE && sheet.mainTitle.visibility == View.INVISIBLE }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(tutorial.visibility, sheet.resetBtn.visibility, sheet.cancelBtn.visibility))

        app.tap((started.filterRow(screen.recyclerView, "with_bio") as SwitchVH).switchBtn)
        app.waitFor { sheet.applyFiltersButton.visibility == View.VISIBLE }
        // The switched-on filter's row shows its active mark, of a size of its own.
        app.waitFor { (started.filterRow(screen.recyclerView, "with_bio") as SwitchVH).activeIcon.let { it.isShown && it.width > 0 && it.height > 0 } }
        app.tap(sheet.applyFiltersButton)
        started.stacked<DynamicPromoFragment>(main)
        assertFalse(sheet.dialog!!.isShowing)
        assertEquals(null, TestBackend.state { app.owner.filters["with_bio"] })

        app.tap(sheet.backBtn)
        app.waitFor { screen.view == null && sheet.mainTitle.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, sheet.backBtn.visibility)

        app.tap((started.filterRow(sheet.filtersRecyclerView, "nearby") as SectionVH).cellRootView)
        app.waitFor { main.supportFragmentManager.fragments.any { it is DynamicPromoFragment && it.arguments?.getInt("ARG_TAG_PURCHASE_CONTEXT") == 48 } }
    }

    /**
     * Where the funnel offers the advanced filters, their section opens the advanced screen under its header, with the
     * section's title and caption and the sheet untitled; a filter switched on there is counted in the section's row.
     */
    @Test
    fun advancedFiltersScreen() {
        TestBackend.state { advancedFiltersOffered = true }
        val sheet = started.filterSheet(started.startMain())
        val screen = started.extendedFilters(sheet, "advanced")
        assertTrue(screen is AdditionalFinderFiltersFragment)
        app.waitFor { sheet.backBtn.visibility == View.VISIBLE && sheet.mainTitle.visibility == View.INVISIBLE }
        assertEquals(listOf("Advanced filters", "Set any of them"), listOf(R.id.extended_title, R.id.extended_caption).map { screen.requireView().findViewById<TextView>(it).text.toString() })

        app.tap((started.filterRow(screen.recyclerView, "with_bio") as SwitchVH).switchBtn)
        app.tap(sheet.backBtn)
        app.waitFor { (started.filterRow(sheet.filtersRecyclerView, "advanced") as SectionVH).subTitleView.text.toString() == "Advanced filters (1) " }
        // The section's row shows its active mark, of a size and colour of its own.
        app.waitFor { (started.filterRow(sheet.filtersRecyclerView, "advanced") as SectionVH).activeIcon.let { it.isShown && it.width > 0 && it.background != null } }
    }
}
