package com.peltaza.app.me

import android.widget.TextView
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.me.MeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job #76 (Me tab): the tab shows the signed-in owner's name and menu from the server (no counters, no roulette). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class MeTabTest {
    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    @Test
    fun meTabShowsTheOwnerAndItsMenu() {
        val fragment = me.show(MeFragment())
        val view = fragment.requireView()
        me.waitFor { view.findViewById<TextView>(R.id.title).text.toString() == "Ann" }
        assertEquals("Ann", view.findViewById<TextView>(R.id.titleName).text.toString())
        // Premium store, verification and ideas; no personalized promo, so no header row.
        val menu = view.findViewById<RecyclerView>(R.id.meRecycler)
        me.waitFor { (menu.adapter?.itemCount ?: 0) == 3 }
        // No followers, following or gifters: the counters row stays hidden.
        assertFalse(view.findViewById<android.view.View>(R.id.meCountersContainer).isShown())

        // No roulette in the funnel settings: the roulette button is hidden and sharing stays.
        me.waitFor { !view.findViewById<android.view.View>(R.id.vgRouletteButtonContainer).isShown() }
        assertEquals(true, view.findViewById<android.view.View>(R.id.shareBtn).isShown())
    }
}
