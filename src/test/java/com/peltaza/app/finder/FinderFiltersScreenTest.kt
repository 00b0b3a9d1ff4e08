package com.peltaza.app.finder

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.finder.filters.FinderFilterUiState
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * Job #18 as the filter screen does it: its view model loads the filters, keeps what the rows change
 * and applies them in one save; a premium filter switched on without premium is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FinderFiltersScreenTest {
    private lateinit var app: MeTestApp

    @Before
    fun setUp() {
        app = MeTestApp()
    }

    @After
    fun tearDown() = app.close()

    private fun FinderFiltersViewModel.apply(): FinderFilterUiState {
        finderFiltersUiState.value = null
        sendFinderFilters()
        TestBackend.waitFor { finderFiltersUiState.value != null }
        return finderFiltersUiState.value!!
    }

    @Test
    fun changedFiltersAreSavedAndPremiumOnesRefused() {
        val viewModel = GlobalContext.get().get<FinderFiltersViewModel>()
        viewModel.loadFinderFilters()
        TestBackend.waitFor { viewModel.finderFilterItems.value != null }
        assertEquals(listOf("age", "distance", "verified_only", "nearby", "global"), viewModel.finderFilterItems.value!!.map { it.key })

        // The age range and distance rows changed, as their listeners report them.
        viewModel.collectFinderFiltersValue("age", "25,40")
        viewModel.collectFinderFiltersValue("distance", 30)
        assertEquals(FinderFilterUiState.FinderFilterSuccessSend, viewModel.apply())
        assertEquals(listOf("25", "40", "30", "0"), TestBackend.state {
            listOf("age_from", "age_to", "distance", "verified_only").map { app.user.filters[it] }
        })

        // Verified profiles only is premium: without it the save is refused and nothing changes.
        viewModel.collectFinderFiltersValue("verified_only", 1)
        val refused = viewModel.apply()
        assertTrue(refused is FinderFilterUiState.FinderFilterFailedSend || refused is FinderFilterUiState.FinderAdditionalFilterFailedSend)
        assertEquals("0", TestBackend.state { app.user.filters["verified_only"] })
    }
}
