package com.peltaza.app.globalsearch

import org.robolectric.annotation.Config
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.presentation.introduction.GlobalSearchIntroductionFragment
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchFragment
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.Event
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.State
import com.peltaza.app.globalsearch.presentation.map.searchPlace
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter.Item
import com.peltaza.app.globalsearch.presentation.map.search.strategy.IGlobalSearchPlaceSearchStrategy
import com.peltaza.app.main.MainActivity
import com.peltaza.app.stubs.backend.SpotRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start: searching in another place on the map the finder's filter sheet opens, and
 * saving places, through the map's view model (globalSearchModule) against the stand-in. Searching elsewhere
 * is premium: without it the promo is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class GlobalSearchTest {
    /** Stands for Google Places' autocomplete (an outside service): the places the stand-in's geo lookup knows. */
    private val places = object : IGlobalSearchPlaceSearchStrategy {
        override fun getResultsAsync(searchString: String, onSuccess: (List<GlobalSearchPlace>) -> Unit,
                                     onFailure: (com.peltaza.app.globalsearch.exception.GlobalSearchFindPlacesException) -> Unit) =
            onSuccess(TestBackend.state { places.filterValues { it.title.startsWith(searchString) } }.map { (id, place) ->
                GlobalSearchPlace(GlobalSearchPlace.PlaceApiProvider.GOOGLE, id, "session", place.title, place.subTitle)
            })
    }
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    init {
        loadKoinModules(module { single<IGlobalSearchPlaceSearchStrategy> { places } })
    }

    @After
    fun tearDown() = started.close()

    /** The map's view model, as the filter sheet's map row opens the map ([introduction] first the first time). */
    private fun openMap(main: MainActivity, introduction: Boolean): GlobalSearchMapViewModel {
        val sheet = started.filterSheet(main)
        app.tap(started.filterRow(sheet.filtersRecyclerView, "global").itemView)
        if (introduction) app.tap(started.stacked<GlobalSearchIntroductionFragment>(main).requireView().findViewById(R.id.btnAction))
        val map = started.stacked<GlobalSearchFragment>(main)
        app.waitFor { map.isResumed }
        return map.viewModel
    }

    @Test
    fun anotherPlaceIsSearchedInOnceVipAndSaved() {
        TestBackend.state {
            geoSpots.getOrPut(app.owner.id) { com.peltaza.app.stubs.backend.GeoSpots() }.current =
                SpotRecord(1, "Berlin", "Germany", 52.52, 13.40, "DE")
            places["lis"] = SpotRecord(0, "Lisbon", "Portugal", 38.72, -9.14, "PT")
            places["lon"] = SpotRecord(0, "London", "United Kingdom", 51.51, -0.13, "GB")
        }
        val main = started.startMain()
        val viewModel = openMap(main, introduction = true)
        viewModel.navigateUserToCurrentPosition()
        TestBackend.waitFor { (viewModel.stateEmitter.value as? State.ShowSpotOnMap)?.spot?.primaryText == "Berlin" }

        runBlocking { viewModel.searchPlace("L") }
        TestBackend.waitFor { viewModel.stateEmitter.value is State.ShowSearchResults }
        val found = (viewModel.stateEmitter.value as State.ShowSearchResults).searchResults.map(Item.SearchPlace::place)
        assertEquals(setOf("Lisbon", "London"), found.map { it.primaryText }.toSet())

        viewModel.selectSearchPlace(found.first { it.primaryText == "Lisbon" })
        TestBackend.waitFor { (viewModel.stateEmitter.value as? State.ShowSelectedSpot)?.selectedSpot?.primaryText == "Lisbon" }
        val lisbon = (viewModel.stateEmitter.value as State.ShowSelectedSpot).selectedSpot

        // Without premium the server asks for the promo; with it the place becomes where the owner searches.
        viewModel.saveSpotAsUserCurrent(lisbon)
        TestBackend.waitFor { viewModel.stateEmitter.value is State.ShowPromo }
        assertEquals(49, (viewModel.stateEmitter.value as State.ShowPromo).purchaseContext)
        TestBackend.state { app.owner.vipTo = now() + 3600 }
        viewModel.saveSpotAsUserCurrent(lisbon)
        TestBackend.waitFor { viewModel.stateEmitter.value is State.SpotSetupSuccess }
        assertEquals("Lisbon", TestBackend.state { geoSpots[app.owner.id]!!.selected?.title })

        // The map closes with the place set; opened again, it saves places.
        val again = openMap(main, introduction = false)
        again.saveSpotToFavorite(lisbon)
        TestBackend.waitFor { again.stateEmitter.value == State.AddedToFavorite }
        assertEquals(listOf("Lisbon"), TestBackend.state { geoSpots[app.owner.id]!!.favorites.map { it.title } })
        again.removeSpotFromFavorite(lisbon)
        TestBackend.waitFor { again.stateEmitter.value == State.RemovedFavorite }
        assertEquals(emptyList<String>(), TestBackend.state { geoSpots[app.owner.id]!!.favorites.map { it.title } })
        // Removing it again: the server no longer has it, and an error is shown.
        again.removeSpotFromFavorite(lisbon)
        TestBackend.waitFor { again.eventEmitter.value is Event.Error }
    }
}
