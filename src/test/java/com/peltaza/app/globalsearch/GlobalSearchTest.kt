package com.peltaza.app.globalsearch

import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.Event
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel.State
import com.peltaza.app.globalsearch.presentation.map.searchPlace
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter.Item
import com.peltaza.app.globalsearch.presentation.map.search.strategy.IGlobalSearchPlaceSearchStrategy
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.presentation.di.koin.globalSearchModule
import com.peltaza.app.stubs.backend.SpotRecord
import com.peltaza.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * Job #19: searching in another place on the map and saving places, through globalSearchModule's
 * view model against the stand-in. Searching elsewhere is premium: without it the promo is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class GlobalSearchTest {
    private lateinit var app: MeTestApp

    /** Stands for Google Places' autocomplete (an outside service): the places the stand-in's geo lookup knows. */
    private val places = object : IGlobalSearchPlaceSearchStrategy {
        override fun getResultsAsync(searchString: String, onSuccess: (List<GlobalSearchPlace>) -> Unit,
                                     onFailure: (com.peltaza.app.globalsearch.exception.GlobalSearchFindPlacesException) -> Unit) =
            onSuccess(TestBackend.state { places.filterValues { it.title.startsWith(searchString) } }.map { (id, place) ->
                GlobalSearchPlace(GlobalSearchPlace.PlaceApiProvider.GOOGLE, id, "session", place.title, place.subTitle)
            })
    }

    @Before
    fun setUp() {
        app = MeTestApp(module { single<IGlobalSearchPlaceSearchStrategy> { places } })
    }

    @After
    fun tearDown() = app.close()

    @Test
    fun anotherPlaceIsSearchedInOnceVipAndSaved() {
        TestBackend.state {
            geoSpots.getOrPut(app.user.id) { com.peltaza.app.stubs.backend.GeoSpots() }.current =
                SpotRecord(1, "Berlin", "Germany", 52.52, 13.40, "DE")
            places["lis"] = SpotRecord(0, "Lisbon", "Portugal", 38.72, -9.14, "PT")
            places["lon"] = SpotRecord(0, "London", "United Kingdom", 51.51, -0.13, "GB")
        }
        val viewModel = GlobalContext.get().get<GlobalSearchMapViewModel>()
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
        TestBackend.state { app.user.vipTo = now() + 3600 }
        viewModel.saveSpotAsUserCurrent(lisbon)
        TestBackend.waitFor { viewModel.stateEmitter.value is State.SpotSetupSuccess }
        assertEquals("Lisbon", TestBackend.state { geoSpots[app.user.id]!!.selected?.title })

        viewModel.saveSpotToFavorite(lisbon)
        TestBackend.waitFor { viewModel.stateEmitter.value == State.AddedToFavorite }
        assertEquals(listOf("Lisbon"), TestBackend.state { geoSpots[app.user.id]!!.favorites.map { it.title } })
        viewModel.removeSpotFromFavorite(lisbon)
        TestBackend.waitFor { viewModel.stateEmitter.value == State.RemovedFavorite }
        assertEquals(emptyList<String>(), TestBackend.state { geoSpots[app.user.id]!!.favorites.map { it.title } })
        // Removing it again: the server no longer has it, and an error is shown.
        viewModel.removeSpotFromFavorite(lisbon)
        TestBackend.waitFor { viewModel.eventEmitter.value is Event.Error }
    }
}
