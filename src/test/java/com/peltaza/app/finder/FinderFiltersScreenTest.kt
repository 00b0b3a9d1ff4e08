package com.peltaza.app.finder

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.finder.filters.FinderFilterUiState
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.finder.filters.adapter.viewholders.DistanceVH
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start, as the filter sheet the finder's filter button opens does it: its view model loads the filters, keeps what the rows change
 * and applies them in one save; a premium filter switched on without premium is refused. The distance row shows the saved
 * distance, which a save of the other rows keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class FinderFiltersScreenTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    /** Sends the collected filters; the sheet's view model has no state until then. */
    private fun FinderFiltersViewModel.apply(): FinderFilterUiState {
        sendFinderFilters()
        TestBackend.waitFor { finderFiltersUiState.value != null }
        return finderFiltersUiState.value!!
    }

    @Test
    fun changedFiltersAreSavedAndPremiumOnesRefused() {
        val main = started.startMain()
        val viewModel = started.filterSheet(main).viewModel
        assertEquals(listOf("age", "distance", "verified_only", "nearby", "extended", "global"), viewModel.finderFilterItems.value!!.map { it.key })

        // The age range and distance rows changed, as their listeners report them.
        viewModel.collectFinderFiltersValue("age", "25,40")
        viewModel.collectFinderFiltersValue("distance", 30)
        assertEquals(FinderFilterUiState.FinderFilterSuccessSend, viewModel.apply())
        assertEquals(listOf("25", "40", "30", "0"), TestBackend.state {
            listOf("age_from", "age_to", "distance", "verified_only").map { app.owner.filters[it] }
        })

        // Opened again, the distance row shows the saved 30, and a save of the age alone keeps it.
        val second = started.filterSheet(main)
        assertEquals("30 mi", (started.filterRow(second.filtersRecyclerView, "distance") as DistanceVH).distanceValueText.text.toString())
        second.viewModel.collectFinderFiltersValue("age", "20,30")
        assertEquals(FinderFilterUiState.FinderFilterSuccessSend, second.viewModel.apply())
        assertEquals("30", TestBackend.state { app.owner.filters["distance"] })

        // Verified profiles only is premium: without it the save is refused and nothing changes (the sheet,
        // closed by the save, opened again).
        val again = started.filterSheet(main).viewModel
        again.collectFinderFiltersValue("verified_only", 1)
        val refused = again.apply()
        assertTrue(refused is FinderFilterUiState.FinderFilterFailedSend || refused is FinderFilterUiState.FinderAdditionalFilterFailedSend)
        assertEquals("0", TestBackend.state { app.owner.filters["verified_only"] })
    }
}
