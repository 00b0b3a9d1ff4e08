package com.peltaza.app.roulette

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteFragment
import com.peltaza.app.stubs.backend.RouletteSectorRecord
import com.peltaza.app.testing.Layouts.laidOut
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * From the app's start: the Me tab's roulette button (shown while the server's funnel has
 * the roulette active) opens the wheel; a spin turns it to the sector the server drew, claiming adds
 * that prize to the owner's features and shows the daily gifts; its close refreshes the owner on the
 * tab; the same day the server refuses and the roulette closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class RouletteTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    @Test
    fun spinClaimAndComeBackTomorrow() {
        TestBackend.state {
            rouletteSectors.add(RouletteSectorRecord("rollback", 3, "3 rewinds", "Undo your last swipes"))
            rouletteSectors.add(RouletteSectorRecord("unblur", 2, "2 unblurs", "See who liked you"))
            rouletteSectors.add(RouletteSectorRecord("boost", 1, "1 boost", "Be seen first"))
            rouletteDailyGifts.addAll(listOf("rollback", "unblur", "boost"))
        }
        val main = started.startMain()
        val me = started.meTab(main)
        // Shown active (its indicator on) from the funnel the start loaded.
        app.waitFor { me.vgRouletteButtonContainer.visibility == View.VISIBLE && me.viewRouletteActiveIndicator.visibility == View.VISIBLE }
        // The indicator sits at the button's top-end corner, and the edit-plus badge at the avatar's bottom-end.
        laidOut(me.requireView())
        assertEquals(me.btnRoulette.right to me.btnRoulette.top, me.viewRouletteActiveIndicator.run { right to top })
        assertEquals(me.avatar.right to me.avatar.bottom, me.editPlusAvatar.run { right to bottom })
        app.tap(me.btnRoulette)
        val screen = opened(main).single()
        app.waitFor { screen.view != null && screen.progressBar.visibility == View.GONE && screen.btnSpin.visibility == View.VISIBLE }
        assertTrue(me.btnRoulette.drawable != null && screen.btnClose.drawable != null)
        val winner = TestBackend.state { rouletteRounds.getValue(app.owner.id).winner }
        val won = TestBackend.state { rouletteSectors[winner] }

        app.tap(screen.btnSpin)
        app.waitFor { screen.btnClaim.visibility == View.VISIBLE }
        assertEquals(won.title, screen.tvPrizeName.text.toString())
        // The wheel (three sectors, the first at the top) stopped with the won one under the pointer.
        assertEquals((360f - winner * 120f) % 360f, screen.luckyWheelView.rotation % 360f, 0.5f)
        app.tap(screen.btnClaim)
        app.waitFor { screen.btnGotIt.visibility == View.VISIBLE }
        assertTrue(screen.giftView1.ivCheck.drawable != null)
        assertEquals(won.count, TestBackend.state { featureCounts[app.owner.id]?.get(won.feature) })

        // Closing the roulette refreshes the owner on the Me tab (renamed at the server meanwhile).
        TestBackend.state { app.owner.name = "Kate" }
        assertTrue(screen.btnGotIt.text.isNotEmpty())
        app.tap(screen.btnGotIt)
        app.waitFor { !screen.isAdded && me.title.text.toString() == "Kate" }

        // Once more the same day: the server refuses, and the roulette closes itself, granting nothing.
        app.tap(me.btnRoulette)
        val again = opened(main).single()
        // Added (no longer INITIALIZED), then removed by its own close.
        app.waitFor { again.lifecycle.currentState != Lifecycle.State.INITIALIZED && !again.isAdded }
        assertEquals(won.count, TestBackend.state { featureCounts[app.owner.id]?.get(won.feature) })
    }

    /** The roulettes the tap has stacked on the screen. */
    private fun opened(main: MainActivity): List<RouletteFragment> {
        app.waitFor { main.supportFragmentManager.fragments.any { it is RouletteFragment } }
        return main.supportFragmentManager.fragments.filterIsInstance<RouletteFragment>()
    }
}
