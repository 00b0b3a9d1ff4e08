package com.peltaza.app.globalsearch

import android.view.View
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.R
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.globalsearch.presentation.introduction.GlobalSearchIntroductionFragment
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchFragment
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter.Item
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetFragment
import com.peltaza.app.globalsearch.presentation.map.search.strategy.IGlobalSearchPlaceSearchStrategy
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.me.isShown
import com.peltaza.app.presentation.di.koin.globalSearchModule
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.GeoSpots
import com.peltaza.app.stubs.backend.SpotRecord
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job #19 on the map screen itself (GlobalSearchFragment and its bottom sheet from globalSearchModule):
 * the popular places are offered, a search lists the matching places, the picked one is saved as where
 * the owner searches once premium (the promo opens first), and the caller gets it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class GlobalSearchScreenTest {
    /** Stands for Google Places' autocomplete (an outside service): the places the stand-in's geo lookup knows. */
    private val places = object : IGlobalSearchPlaceSearchStrategy {
        override fun getResultsAsync(searchString: String, onSuccess: (List<GlobalSearchPlace>) -> Unit,
                                     onFailure: (com.peltaza.app.globalsearch.exception.GlobalSearchFindPlacesException) -> Unit) =
            onSuccess(TestBackend.state { places.filterValues { it.title.startsWith(searchString) } }.map { (id, place) ->
                GlobalSearchPlace(GlobalSearchPlace.PlaceApiProvider.GOOGLE, id, "session", place.title, place.subTitle)
            })
    }
    private val app = MeTestApp(module { single<IGlobalSearchPlaceSearchStrategy> { places } })

    @After
    fun tearDown() = app.close()

    @Test
    fun aPlaceFoundOnTheMapBecomesWhereTheOwnerSearches() {
        TestBackend.state {
            geoSpots.getOrPut(app.user.id) { GeoSpots() }.current = SpotRecord(1, "Berlin", "Germany", 52.52, 13.40, "DE")
            places["lis"] = SpotRecord(0, "Lisbon", "Portugal", 38.72, -9.14, "PT")
            places["lim"] = SpotRecord(0, "Lima", "Peru", -12.05, -77.04, "PE")
            popularSpots += listOf(SpotRecord(7, "Paris", "France", 48.86, 2.35, "FR"), SpotRecord(8, "Rome", "Italy", 41.9, 12.5, "IT"))
        }
        val chosen = ArrayList<String?>()
        val screen = app.showInHost(GlobalSearchFragment().apply {
            listener = object : GlobalSearchFragment.Listener {
                override fun onClose() = Unit
                override fun onUserSpotsReset() { chosen.add(null) }
                override fun onSuccessSelectedSpot(spot: GSSpot) { chosen.add(spot.primaryText) }
            }
        })
        val sheet = screen.childFragmentManager.fragments.filterIsInstance<GlobalSearchBottomSheetFragment>().single()

        // The renderer does not draw here: the screen is told the map is ready, as the map fragment
        // would; the sheet then offers the popular places.
        screen.onMapReady()
        app.waitFor { sheet.adapter.currentList.any { it is Item.PopularSpot } }
        val popular = sheet.adapter.currentList.filterIsInstance<Item.PopularSpot>().map { it.spot.primaryText }
        assertEquals(listOf("Paris", "Rome"), popular)

        // One letter searches nothing; two list the places that start with them.
        sheet.etInput.setText("L")
        repeat(6) { app.settle() }
        assertEquals(popular.size, sheet.adapter.currentList.filterIsInstance<Item.PopularSpot>().size)
        sheet.etInput.setText("Li")
        app.waitFor { sheet.adapter.currentList.any { it is Item.SearchPlace } }
        val found = sheet.adapter.currentList.map { (it as Item.SearchPlace).place }
        assertEquals(setOf("Lisbon", "Lima"), found.map { it.primaryText }.toSet())

        sheet.onSearchPlaceClick(found.first { it.primaryText == "Lisbon" })
        app.waitFor { sheet.btnAddSpot.isShown() }

        // Without premium the promo opens; once the owner has bought it, the place is saved.
        app.tap(sheet.btnAddSpot)
        val host = screen.activity as MeTestApp.Host
        app.waitFor { host.opened.lastOrNull() is DynamicPromoFragment }
        TestBackend.state { app.user.vipTo = now() + 3600 }
        (host.opened.last() as DynamicPromoFragment).onTrialListener!!.onSuccessPurchase(false)
        app.waitFor { chosen.isNotEmpty() }
        assertEquals(listOf("Lisbon"), chosen)
        assertEquals("Lisbon", TestBackend.state { geoSpots[app.user.id]!!.selected?.title })
    }

    /** The filter sheet's map row: the introduction the first time, then the map; back from the map returns to the sheet. */
    @Test
    fun theFilterSheetOpensTheMapAfterItsIntroduction() {
        val host = Robolectric.buildActivity(MeTestApp.Host::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        val sheet = FinderFiltersFragment().also { it.show(host.supportFragmentManager, "FinderFiltersFragment") }
        app.waitFor { sheet.filterAdapter.currentList.isNotEmpty() }
        // The server's map search row (its type and key "global"), as the sheet shows it.
        val at = sheet.filterAdapter.currentList.indexOfFirst { it is GlobalSearchFilterItem && it.key == "global" }
        fun row(): View {
            sheet.filtersRecyclerView.scrollToPosition(at)
            app.waitFor { sheet.filtersRecyclerView.findViewHolderForAdapterPosition(at) != null }
            return sheet.filtersRecyclerView.findViewHolderForAdapterPosition(at)!!.itemView
        }

        app.tap(row())
        app.waitFor { host.opened.lastOrNull() is GlobalSearchIntroductionFragment }
        assertFalse(sheet.dialog!!.isShowing)
        app.tap((host.opened.last() as GlobalSearchIntroductionFragment).requireView().findViewById(R.id.btnAction))
        app.waitFor { host.opened.lastOrNull() is GlobalSearchFragment }
        val map = host.opened.last() as GlobalSearchFragment
        app.tap(map.ivBack)
        app.waitFor { sheet.dialog!!.isShowing }

        // The introduction was shown once: the row now opens the map at once.
        app.tap(row())
        app.waitFor { host.opened.last().let { it is GlobalSearchFragment && it !== map } }
    }
}
