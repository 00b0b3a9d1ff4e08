package com.peltaza.app.me

import android.view.View
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.settings.notifications.root.NewNotificationsSettingsFragment
import com.peltaza.app.settings.notifications.root.SnoozeViewHolder
import com.peltaza.app.settings.notifications.root.StreamersViewHolder
import com.peltaza.app.settings.notifications.streamers.NotificationsStreamersFragment
import com.peltaza.app.settings.notifications.snooze.NotificationsSnoozeFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast

/**
 * Notification settings, from the app's start: the settings' notifications row opens the push settings, whose
 * snooze row opens the snooze screen; the owner snoozes pushes for an hour there; the server keeps the end when the screen
 * is left, and turning snooze off again clears it there. Push settings that cannot be loaded close again. A followed
 * streamer's pushes are turned off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class NotificationSnoozeTest {
    private val started = StartedApp { name = "Ann"; gender = 2; email = "ann@example.com" }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun pushesAreSnoozedForAnHourAndUnsnoozed() {
        val main = started.startMain()
        app.tap(started.settings(main).requireView().findViewById(R.id.notificationSettings))
        val pushes = started.stacked<NewNotificationsSettingsFragment>(main)
        /** The push settings' snooze row tapped: the snooze screen with its list, once its switch shows. */
        fun snooze(): Pair<NotificationsSnoozeFragment, RecyclerView> {
            val settings = pushes.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            app.waitFor { rows(settings).any { settings.getChildViewHolder(it) is SnoozeViewHolder } }
            app.tap(rows(settings).first { settings.getChildViewHolder(it) is SnoozeViewHolder })
            val screen = started.stacked<NotificationsSnoozeFragment>(main)
            val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            app.waitFor { rows(list).any { it.findViewById<SwitchCompat>(R.id.switch_snooze) != null } }
            return screen to list
        }
        var (screen, list) = snooze()

        app.tap(rows(list).first { it.findViewById<SwitchCompat>(R.id.switch_snooze) != null })
        app.waitFor { rows(list).size > 2 }
        app.tap(rows(list).first { it.findViewById<TextView>(R.id.text_snooze_period)?.text == "1 hour" })

        val before = System.currentTimeMillis() / 1000
        // Leaving the screen saves the snooze.
        main.onBackPressed()
        app.waitFor { !screen.isAdded && TestBackend.state { pushSnoozedUntil[app.owner.id] } != null }
        val till = TestBackend.state { pushSnoozedUntil[app.owner.id]!! }
        assertTrue("ends an hour from now: $till", till in before + 3590..before + 3610)

        // Back on the screen, snooze is shown on; turning it off clears it on the server.
        snooze().let { screen = it.first; list = it.second }
        app.waitFor { rows(list).firstNotNullOfOrNull { it.findViewById<SwitchCompat>(R.id.switch_snooze) }?.isChecked == true }
        app.tap(rows(list).first { it.findViewById<SwitchCompat>(R.id.switch_snooze) != null })
        main.onBackPressed()
        app.waitFor { !screen.isAdded && TestBackend.state { pushSnoozedUntil[app.owner.id] } == null }
        assertEquals(null, TestBackend.state { pushSnoozedUntil[app.owner.id] })
    }

    /** The push settings' row of the streamers the owner follows lists them; Bob's pushes turned off there reach the server as the list is left. */
    @Test
    fun aFollowedStreamersPushesAreTurnedOff() {
        val bob = TestBackend.newUser { name = "Bob" }
        TestBackend.state { streamFollows[app.owner.id] = linkedSetOf(bob.id) }
        val main = started.startMain()
        app.tap(started.settings(main).requireView().findViewById(R.id.notificationSettings))
        val settings = started.stacked<NewNotificationsSettingsFragment>(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        app.waitFor { rows(settings).any { settings.getChildViewHolder(it) is StreamersViewHolder } }
        app.tap(rows(settings).first { settings.getChildViewHolder(it) is StreamersViewHolder })
        val list = started.stacked<NotificationsStreamersFragment>(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun bob() = rows(list).firstOrNull { it.findViewById<TextView>(R.id.text_streamer_name)?.text == "Bob" }?.findViewById<SwitchCompat>(R.id.switch_streamer)
        app.waitFor { bob()?.isChecked == true }
        app.tap(bob()!!)
        main.onBackPressed()
        app.waitFor { TestBackend.state { pushFollowersOff[app.owner.id] } == setOf(bob.id.toString()) }
    }

    /** With the server out of reach the push settings do not load: the general error shows and the screen closes. */
    @Test
    fun pushSettingsThatDoNotLoadClose() {
        val main = started.startMain()
        val settings = started.settings(main)
        BackendStandIn.stop()
        app.tap(settings.requireView().findViewById(R.id.notificationSettings))
        app.waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.general_error) }
        app.waitFor { main.supportFragmentManager.fragments.none { it is NewNotificationsSettingsFragment } && settings.isResumed }
    }
}
