package com.peltaza.app.globalsearch

import android.os.Looper
import android.view.View
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.R
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.adapter.filteritems.GlobalSearchFilterItem
import com.peltaza.app.globalsearch.presentation.introduction.GlobalSearchIntroductionFragment
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchFragment
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetAdapter.Item
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetFragment
import com.peltaza.app.globalsearch.presentation.map.search.strategy.IGlobalSearchPlaceSearchStrategy
import com.peltaza.app.main.MainActivity
import com.peltaza.app.me.isShown
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.GeoSpots
import com.peltaza.app.stubs.backend.SpotRecord
import com.peltaza.app.testing.Layouts
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start: the finder's filter sheet opens the map screen (GlobalSearchFragment and its
 * bottom sheet from globalSearchModule): the popular places are offered, a search lists the matching places,
 * the picked one is saved as where the owner searches once premium (the promo opens first), and the sheet
 * shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class GlobalSearchScreenTest {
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

    private fun maps(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<GlobalSearchFragment>()

    /** The sheet's map search row (the server's row of type and key "global"), tapped. */
    private fun tapMapRow(sheet: FinderFiltersFragment) = app.tap(started.filterRow(sheet.filtersRecyclerView, "global").itemView)

    /** The map, as the sheet's row opens it the first time: after its introduction. */
    private fun openMap(main: MainActivity, sheet: FinderFiltersFragment): GlobalSearchFragment {
        tapMapRow(sheet)
        app.tap(started.stacked<GlobalSearchIntroductionFragment>(main).requireView().findViewById(R.id.btnAction))
        app.waitFor { maps(main).singleOrNull()?.view != null }
        return maps(main).single()
    }

    @Test
    fun aPlaceFoundOnTheMapBecomesWhereTheOwnerSearches() {
        TestBackend.state {
            geoSpots.getOrPut(app.owner.id) { GeoSpots() }.current = SpotRecord(1, "Berlin", "Germany", 52.52, 13.40, "DE")
            places["lis"] = SpotRecord(0, "Lisbon", "Portugal", 38.72, -9.14, "PT")
            places["lim"] = SpotRecord(0, "Lima", "Peru", -12.05, -77.04, "PE")
            popularSpots += listOf(SpotRecord(7, "Paris", "France", 48.86, 2.35, "FR"), SpotRecord(8, "Rome", "Italy", 41.9, 12.5, "IT"))
        }
        val main = started.startMain()
        val filters = started.filterSheet(main)
        val screen = openMap(main, filters)
        val sheet = screen.childFragmentManager.fragments.filterIsInstance<GlobalSearchBottomSheetFragment>().single()

        // The renderer does not draw here: the screen is told the map is ready, as the map fragment
        // would; the sheet then offers the popular places.
        screen.onMapReady()
        app.waitFor { sheet.adapter.currentList.any { it is Item.PopularSpot } }
        val popular = sheet.adapter.currentList.filterIsInstance<Item.PopularSpot>().map { it.spot.primaryText }
        assertEquals(listOf("Paris", "Rome"), popular)
        app.waitFor { sheet.view?.findViewById<android.widget.ImageView>(R.id.ivStar) != null }
        assertTrue(sheet.requireView().findViewById<android.widget.ImageView>(R.id.ivStar).drawable != null)
        // A favourite's star (selected) and another spot's look different.
        val star = sheet.requireView().findViewById<android.widget.ImageView>(R.id.ivStar).drawable.constantState!!.newDrawable()
        assertTrue(star.apply { state = intArrayOf(android.R.attr.state_selected) }.current !== star.apply { state = intArrayOf() }.current)

        // One letter searches nothing; two list the places that start with them.
        sheet.etInput.setText("L")
        repeat(6) { Thread.sleep(300); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(popular.size, sheet.adapter.currentList.filterIsInstance<Item.PopularSpot>().size)
        sheet.etInput.setText("Li")
        app.waitFor { sheet.adapter.currentList.any { it is Item.SearchPlace } }
        val found = sheet.adapter.currentList.map { (it as Item.SearchPlace).place }
        assertEquals(setOf("Lisbon", "Lima"), found.map { it.primaryText }.toSet())

        sheet.onSearchPlaceClick(found.first { it.primaryText == "Lisbon" })
        app.waitFor { sheet.btnAddSpot.isShown() }

        // Without premium the promo opens; once the owner has bought it, the place is saved and the filter sheet shows it.
        app.tap(sheet.btnAddSpot)
        val promo = started.stacked<DynamicPromoFragment>(main)
        TestBackend.state { app.owner.vipTo = now() + 3600 }
        promo.onTrialListener!!.onSuccessPurchase(false)
        app.waitFor { (filters.filterAdapter.currentList.first { it.key == "global" } as GlobalSearchFilterItem).isSpotSelected }
        assertTrue(started.filterRow(filters.filtersRecyclerView, "global").itemView.findViewById<android.widget.TextView>(R.id.tvReset).text.isNotEmpty())
        // The row's active mark shows, of a size of its own (the sheet stays hidden, so its list is laid out here).
        Layouts.laidOut(filters.filtersRecyclerView)
        val active = started.filterRow(filters.filtersRecyclerView, "global").itemView.findViewById<View>(R.id.civActive)
        assertTrue(active.visibility == View.VISIBLE && active.width > 0 && active.height > 0)
        assertEquals("Lisbon", TestBackend.state { geoSpots[app.owner.id]!!.selected?.title })
    }

    /** The filter sheet's map row: the introduction the first time, then the map; back from the map returns to the sheet. */
    @Test
    fun theFilterSheetOpensTheMapAfterItsIntroduction() {
        val main = started.startMain()
        val sheet = started.filterSheet(main)
        val map = openMap(main, sheet)
        assertFalse(sheet.dialog!!.isShowing)
        app.tap(map.ivBack)
        app.waitFor { sheet.dialog!!.isShowing }

        // The introduction was shown once: the row now opens the map at once.
        tapMapRow(sheet)
        app.waitFor { maps(main).any { it !== map } }
    }
}
