package com.peltaza.app.finder

import androidx.fragment.app.FragmentActivity
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.adapter.filteritems.RangeFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegateImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rule job #18 rests on (the refusal without premium: FinderFiltersSheetTest): premium filters
 * are locked until the owner is VIP; once the app has refreshed a VIP owner, the filter sheet offers
 * them unlocked, leaves out the nearby section, and the server keeps a premium filter applied.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FinderFiltersTest {
    private val app = MeTestApp()

    @After
    fun tearDown() = app.close()

    private fun openSheet(): FinderFiltersFragment {
        runBlocking { GlobalContext.get().get<OwnerUserRepository>().updateUser() }
        val host = Robolectric.buildActivity(FragmentActivity::class.java)
            .apply { get().setTheme(com.peltaza.app.R.style.AppTheme) }.setup().get()
        return FinderFiltersFragment().also { sheet ->
            sheet.show(host.supportFragmentManager, "FinderFiltersFragment")
            app.waitFor { sheet.filterAdapter.currentList.isNotEmpty() }
        }
    }

    private fun FinderFiltersFragment.verifiedOnly() = filterAdapter.currentList.first { it.key == "verified_only" } as SwitchFilterItem

    @Test
    fun premiumFiltersUnlockForVip() {
        app.state { app.user.filters["age_from"] = "24" }
        val free = openSheet()
        assertEquals(24L, (free.filterAdapter.currentList[0] as RangeFilterItem).rangeValue.start)
        assertTrue(free.verifiedOnly().isPremium)
        assertTrue(free.filterAdapter.currentList.any { it.key == "nearby" })

        // Premium bought (the server's record); the app refreshes its owner.
        app.state { app.user.vipTo = System.currentTimeMillis() / 1000 + 3600 }
        val vip = openSheet()
        assertFalse(vip.verifiedOnly().isPremium)
        assertTrue("the nearby section is left out for VIP", vip.filterAdapter.currentList.none { it.key == "nearby" })
        vip.onSwitchChange(vip.verifiedOnly(), true)
        app.tap(vip.applyFiltersButton)
        app.waitFor { app.state { app.user.filters["verified_only"] } != null }
    }
}
