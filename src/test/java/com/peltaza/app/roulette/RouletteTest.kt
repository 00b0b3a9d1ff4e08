package com.peltaza.app.roulette

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteFragment
import com.peltaza.app.stubs.backend.RouletteSectorRecord
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job #72 through the roulette screen as the app opens it (its Application, Koin's rouletteModule):
 * the wheel is shown, a spin turns it to the sector the server drew, claiming adds that prize to the
 * owner's features and shows the daily gifts; the same day the server refuses and the roulette closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class RouletteTest {
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    @Test
    fun spinClaimAndComeBackTomorrow() {
        TestBackend.state {
            rouletteSectors.add(RouletteSectorRecord("rollback", 3, "3 rewinds", "Undo your last swipes"))
            rouletteSectors.add(RouletteSectorRecord("unblur", 2, "2 unblurs", "See who liked you"))
            rouletteSectors.add(RouletteSectorRecord("boost", 1, "1 boost", "Be seen first"))
            rouletteDailyGifts.addAll(listOf("rollback", "unblur", "boost"))
        }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val screen = RouletteFragment()
        activity.stackFragment(screen)
        app.waitFor { screen.view != null && screen.progressBar.visibility == View.GONE && screen.btnSpin.visibility == View.VISIBLE }
        val winner = TestBackend.state { rouletteRounds.getValue(app.owner.id).winner }
        val won = TestBackend.state { rouletteSectors[winner] }

        app.tap(screen.btnSpin)
        app.waitFor { screen.btnClaim.visibility == View.VISIBLE }
        assertEquals(won.title, screen.tvPrizeName.text.toString())
        // The wheel (three sectors, the first at the top) stopped with the won one under the pointer.
        assertEquals((360f - winner * 120f) % 360f, screen.luckyWheelView.rotation % 360f, 0.5f)
        app.tap(screen.btnClaim)
        app.waitFor { screen.btnGotIt.visibility == View.VISIBLE }
        assertEquals(won.count, TestBackend.state { featureCounts[app.owner.id]?.get(won.feature) })

        // Once more the same day: the server refuses, and the roulette closes itself, granting nothing.
        val again = RouletteFragment()
        activity.stackFragment(again)
        // Added (no longer INITIALIZED), then removed by its own close.
        app.waitFor { again.lifecycle.currentState != Lifecycle.State.INITIALIZED && !again.isAdded }
        assertEquals(won.count, TestBackend.state { featureCounts[app.owner.id]?.get(won.feature) })
    }
}
