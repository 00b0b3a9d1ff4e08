/*
 * Seeds the test backend with three mutual matches of different ages and opens
 * ExpiredMatchesFragment inside FragmentContainerActivity. It then taps the same list row twice.
 * The first tap comes while the owner has no premium. The owner's vipTo is then set in the backend
 * state and the row is tapped again. Every check polls through app.waitFor, because loading, taps
 * and reloads finish asynchronously.
 */
package com.peltaza.app.dialog

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.matchexpire.ui.ExpiredMatchesAdapter
import com.peltaza.app.presentation.ui.fragments.matchexpire.ui.ExpiredMatchesFragment
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoFragment
import com.peltaza.app.stubs.backend.Like
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The expired-matches screen as the app opens it (its Application, Koin's
 * ExpiredMatchesPresenter): matches that ran out without a message are listed, latest first; a tap
 * without premium opens the promo and extends nothing; with premium it extends the match, opens
 * the thread and the list reloads without it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class ExpiredMatchesTest {
    /**
     * A fresh signed-in app is built for each test instance, and tearDown closes it after every
     * test.
     */
    private val app = SignedInApp { name = "Ann"; gender = 2 }

    @After
    fun tearDown() = app.close()

    private fun adapter(screen: ExpiredMatchesFragment) =
        screen.requireView().findViewById<RecyclerView>(R.id.recycler_expired_matches).adapter as ExpiredMatchesAdapter

    /**
     * Each adapter item maps to its user's name, and an item without a user gives null.
     */
    private fun names(screen: ExpiredMatchesFragment) = adapter(screen).items.map { it.user?.name }

    @Test
    fun expiredMatchesAreListedAndExtendedWithPremium() {
        val owner = app.owner
        val mia = TestBackend.newUser { name = "Mia" }; val leo = TestBackend.newUser { name = "Leo" }
        val zoe = TestBackend.newUser { name = "Zoe" }
        TestBackend.state {
            val day = matchLifetime
            // Mia's match is three lifetimes old and Leo's is two, so both have expired. Zoe's
            // likes are only 60 units old, so her match is still live and must not be listed.
            // Leo's match ran out more recently than Mia's, so the expected order is Leo, then
            // Mia.
            for ((user, at) in listOf(mia to now() - 3 * day, leo to now() - 2 * day, zoe to now() - 60)) {
                // A like in each direction makes the pair a match.
                likes.add(Like(owner.id, user.id, at)); likes.add(Like(user.id, owner.id, at))
            }
        }
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, Intent()).setup().get()
        val screen = ExpiredMatchesFragment()
        activity.stackFragment(screen)
        // The wait covers both the view's creation and the list's first load.
        app.waitFor { screen.view != null && names(screen) == listOf("Leo", "Mia") }

        val recycler = screen.requireView().findViewById<RecyclerView>(R.id.recycler_expired_matches)
        fun tapRow(position: Int) {
            // The row's view holder may not be bound yet, so this waits until it exists before
            // casting it.
            app.waitFor { recycler.findViewHolderForAdapterPosition(position) != null }
            app.tap((recycler.findViewHolderForAdapterPosition(position) as ExpiredMatchesAdapter.ExpiredUserVH).itemRoot)
        }
        // Without premium the server answers 1019: the promo opens and no match is extended.
        tapRow(2)
        app.waitFor { activity.supportFragmentManager.fragments.any { it is DynamicPromoFragment } }
        assertTrue(TestBackend.state { matchExtensions.isEmpty() })

        // Setting the premium end date in the future makes the server accept the second tap on the
        // same row.
        TestBackend.state { owner.vipTo = now() + 86_400 }
        tapRow(2)
        // Once the match is extended, the list reloads and only Leo's expired match is left.
        app.waitFor { names(screen) == listOf("Leo") }
        // The shadow application records each started activity, and this takes the most recent
        // intent from it.
        val thread = shadowOf(activity.application).nextStartedActivity
        assertEquals(ThreadActivity::class.java.name, thread.component?.className)
        // The default of 0 makes a missing extra fail the comparison instead of throwing.
        assertEquals(mia.id, thread.getLongExtra("user", 0))
    }
}
