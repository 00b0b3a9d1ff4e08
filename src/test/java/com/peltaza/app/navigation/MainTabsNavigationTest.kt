package com.peltaza.app.navigation

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.peltaza.app.R
import com.peltaza.app.data.fcm.CustomFirebaseMessagingService
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.stubs.backend.BackendStandIn
import com.peltaza.app.stubs.backend.MessageRecord
import com.peltaza.app.testing.StartedApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Beyond StartTest's tab tap: the app opened by a push's notification, then links arriving while
 * it is open, select their tab in the bottom bar (MainNavigationViewModel from the app's Koin); a link the
 * app does not know leaves the tab as it is and is reported to tracking as unhandled; the server's counters badge the tabs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
@LazyApplication(LazyLoad.ON)
class MainTabsNavigationTest {
    private val started = StartedApp { name = "Ann"; gender = 2; lookingForGender = listOf(1) }
    private val app = started.app

    @After
    fun tearDown() = started.close()

    /** FCM hands the app's messaging service a push with [data] while the app is in the background: the intent its notification's tap starts. */
    private fun push(data: Map<String, String>): Intent {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            RunningAppProcessInfo(context.packageName, Process.myPid(), arrayOf(context.packageName)).apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val service = Robolectric.buildService(CustomFirebaseMessagingService::class.java).create()
        service.get().onMessageReceived(RemoteMessage.Builder("app@push.example").setData(data).build())
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        app.waitFor { notifications.allNotifications.isNotEmpty() }
        service.destroy()
        notifications.allNotifications.single().contentIntent.send()
        return shadowOf(context).nextStartedActivity
    }

    @Test
    fun pushAndLinksSelectTheirTab() {
        // Bob's message, unread, is counted on the messages tab as the app starts (the server's counters).
        val bob = TestBackend.newUser { name = "Bob"; gender = 1 }
        TestBackend.state { messages.add(MessageRecord(1_000, bob.id, app.owner.id, 1, "Hi Ann", null, null)) }
        // A push of type 9 (new likes) opens the events tab.
        val main = started.startMain(intent = push(mapOf("type" to "9", "title" to "New likes", "text" to "Someone likes you")))
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        fun open(link: String): Int {
            started.openLink(link)
            shadowOf(Looper.getMainLooper()).idle()
            return bar.selectedItemId
        }
        app.waitFor { bar.getBadge(R.id.btnTabDialogs)?.number == 1 }
        assertEquals(R.id.btnTabNotifications, bar.selectedItemId)
        assertEquals(R.id.btnTabDialogs, open("messages"))
        assertEquals(R.id.btnTabStory, open("stories_tab"))
        assertEquals(R.id.btnTabMe, open("me?deepLinkType=FCM"))
        assertEquals(R.id.btnTabFinder, open("finder"))
        // The filters link opens the finder's filter sheet.
        open("filters")
        app.waitFor { main.supportFragmentManager.fragments.filterIsInstance<FullScreenFinderFragment>().any { it.childFragmentManager.findFragmentByTag("FinderFiltersFragment") != null } }
        assertEquals(R.id.btnTabFinder, open("no_such_screen"))
        app.waitFor { TestBackend.state { events.any { it.action == "unhandled_deepLink" && it.fields["data"] == "no_such_screen" } } }

        // The server's counters (its socket push) badge the tabs; a count of -1 leaves a tab without one.
        BackendStandIn.server!!.socket!!.push(app.owner.id, mapOf("type" to "counters", "payload" to mapOf("messages" to 3, "me" to 1)))
        app.waitFor { bar.getBadge(R.id.btnTabDialogs)?.number == 3 }
        assertEquals(true, bar.getBadge(R.id.btnTabDialogs)?.isVisible)
        assertEquals(1, bar.getBadge(R.id.btnTabMe)?.number)
        assertEquals(null, bar.getBadge(R.id.btnTabFinder))
        // A batch is read item by item: one that lacks its payload leaves the counters after it delivered.
        BackendStandIn.server!!.socket!!.push(app.owner.id, listOf(mapOf("type" to "counters"), mapOf("type" to "counters", "payload" to mapOf("messages" to 5))))
        app.waitFor { bar.getBadge(R.id.btnTabDialogs)?.number == 5 }
    }
}
