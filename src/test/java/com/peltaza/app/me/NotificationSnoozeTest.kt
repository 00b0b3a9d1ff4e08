package com.peltaza.app.me

import android.view.View
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.settings.notifications.snooze.NotificationsSnoozeFragment
import com.peltaza.app.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * Job #76 (notification settings): the owner snoozes pushes for an hour on the snooze screen; the
 * server keeps the end when the screen is left, and turning snooze off again clears it there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class NotificationSnoozeTest {
    // The screen's bindings as KoinStartConfig's "Settings screens" module and NetworkModule declare them.
    private val me = MeTestApp()

    @After
    fun tearDown() = me.close()

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun pushesAreSnoozedForAnHourAndUnsnoozed() {
        var screen = me.show(NotificationsSnoozeFragment())
        // The settings screen loads the settings this screen shares.
        screen.viewModel.loadNotificationSettingsIfEmpty()
        var list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        me.waitFor { rows(list).any { it.findViewById<SwitchCompat>(R.id.switch_snooze) != null } }

        me.tap(rows(list).first { it.findViewById<SwitchCompat>(R.id.switch_snooze) != null })
        me.waitFor { rows(list).size > 2 }
        me.tap(rows(list).first { it.findViewById<TextView>(R.id.text_snooze_period)?.text == "1 hour" })

        val before = System.currentTimeMillis() / 1000
        // Leaving the screen saves the snooze.
        screen.parentFragmentManager.beginTransaction().remove(screen).commitNow()
        me.waitFor { me.state { BackendStandIn.state.pushSnoozedUntil[me.user.id] } != null }
        val till = me.state { BackendStandIn.state.pushSnoozedUntil[me.user.id]!! }
        assertTrue("ends an hour from now: $till", till in before + 3590..before + 3610)

        // Back on the screen, snooze is shown on; turning it off clears it on the server.
        screen = me.show(NotificationsSnoozeFragment())
        screen.viewModel.loadNotificationSettingsIfEmpty()
        list = screen.requireView().findViewById(R.id.recycler_view)
        me.waitFor { rows(list).firstNotNullOfOrNull { it.findViewById<SwitchCompat>(R.id.switch_snooze) }?.isChecked == true }
        me.tap(rows(list).first { it.findViewById<SwitchCompat>(R.id.switch_snooze) != null })
        screen.parentFragmentManager.beginTransaction().remove(screen).commitNow()
        me.waitFor { me.state { BackendStandIn.state.pushSnoozedUntil[me.user.id] } == null }
        assertEquals(null, me.state { BackendStandIn.state.pushSnoozedUntil[me.user.id] })
    }
}
