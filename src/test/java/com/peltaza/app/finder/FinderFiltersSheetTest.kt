package com.peltaza.app.finder

import android.view.View
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.finder.filters.FinderFilterUiState
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.me.MeTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job #18 through the filter sheet itself (FinderFiltersFragment from its Koin bindings): the rows
 * load from the server, a changed row brings up the apply button, and a premium filter applied
 * without premium is refused: the sheet steps aside for the promo and the server keeps the old value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FinderFiltersSheetTest {
    private val app = MeTestApp()

    @After
    fun tearDown() = app.close()

    @Test
    fun sheetListsTheFiltersAndRefusesAPremiumOne() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java)
            .apply { get().setTheme(com.peltaza.app.R.style.AppTheme) }.setup().get()
        val sheet = FinderFiltersFragment()
        sheet.show(host.supportFragmentManager, "FinderFiltersFragment")
        app.waitFor { sheet.filterAdapter.currentList.isNotEmpty() }
        assertEquals(listOf("age", "distance", "verified_only", "nearby", "global"), sheet.filterAdapter.currentList.map { it.key })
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
        assertEquals(listOf(null, null), app.state { listOf("verified_only", "age_from").map { app.user.filters[it] } })
    }
}
