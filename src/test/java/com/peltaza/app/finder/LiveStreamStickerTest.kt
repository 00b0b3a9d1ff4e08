package com.peltaza.app.finder

import android.content.Intent
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.StreamRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * A user live now shows the live-stream sticker on their finder card (the tab the app starts on) and on
 * their profile (the app's "profile" link); the sticker's Join opens their stream.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class LiveStreamStickerTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    /** The Join of the sticker in [screen], once shown, tapped: the stream LiveStreamActivity is started with. */
    private fun joinFrom(main: MainActivity, screen: () -> View?): Long {
        var join: View? = null
        // The screen lambda is called again on each poll, so a view that is still null or not yet
        // bound is simply retried.
        app.waitFor { join = screen()?.findViewById(R.id.sticker_join); join != null }
        app.tap(join!!)
        var opened: Intent? = null
        // Robolectric's nextStartedActivity removes each intent as it is read, so activities
        // started before the stream screen are skipped.
        app.waitFor { opened = shadowOf(main).nextStartedActivity; opened?.component?.className == LiveStreamActivity::class.java.name }
        // A missing extra yields 0, which fails the caller's comparison with 7.
        return opened!!.getLongExtra(".streamId", 0)
    }

    @Test
    fun aLiveUsersCardAndProfileShowTheStickerThatJoinsTheStream() {
        val ben = TestBackend.newUser { name = "Ben"; gender = 1 }
        // Key and record id are both 7, the id the Join must pass on.
        TestBackend.state { streams[7] = StreamRecord(7, ben.id, "ben-channel", now()) }
        val main = started.startMain()
        val finder = started.stacked<FullScreenFinderFragment>(main)
        assertTrue(listOf(R.id.btnRollback, R.id.finderLiveConnectBtn).all { finder.requireView().findViewById<android.widget.ImageView>(it).drawable != null })
        assertEquals(7L, joinFrom(main) { finder.allCardsFragment.getTopUserCardView() })

        val profile = started.profile(main, ben.id)
        // Before the profile's view is created, profile.view is null and the wait keeps polling.
        assertEquals(7L, joinFrom(main) { profile.view })
        assertTrue(profile.requireView().findViewById<android.widget.ImageView>(R.id.profileShareBtn).drawable != null)
    }
}
