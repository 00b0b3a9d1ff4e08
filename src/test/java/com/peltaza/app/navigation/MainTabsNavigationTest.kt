package com.peltaza.app.navigation

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.notifications.PushNotificationResponse
import com.peltaza.app.main.MainActivity
import com.peltaza.app.presentation.AppDelegateImpl
import com.peltaza.app.testing.SignedInApp
import com.peltaza.app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * Job #14 beyond StartTest's tab tap: MainActivity opened by a push, then links arriving while it is
 * open, select their tab in the bottom bar (MainNavigationViewModel from the app's Koin); a link the
 * app does not know leaves the tab as it is and is reported to tracking as unhandled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class MainTabsNavigationTest {
    private val app = SignedInApp {
        name = "Ann"; gender = 2; birthDate = LocalDate.of(1995, 3, 1); lookingForGender = listOf(1); photos.add(TestBackend.photo(1))
    }
    private var screen: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        app.close()
    }

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("peltaza://local/$path"))

    @Test
    fun pushAndLinksSelectTheirTab() {
        // A push of type 9 (new likes) opens the events tab.
        screen = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("notification", PushNotificationResponse(type = 9))).setup()
        val bar = screen!!.get().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        fun open(intent: Intent): Int {
            screen!!.newIntent(intent)
            shadowOf(Looper.getMainLooper()).idle()
            return bar.selectedItemId
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.btnTabNotifications, bar.selectedItemId)
        assertEquals(R.id.btnTabDialogs, open(link("messages")))
        assertEquals(R.id.btnTabStory, open(link("stories_tab")))
        assertEquals(R.id.btnTabMe, open(link("me?deepLinkType=FCM")))
        assertEquals(R.id.btnTabFinder, open(link("finder")))
        assertEquals(R.id.btnTabFinder, open(link("no_such_screen")))
        app.waitFor { TestBackend.state { events.any { it.action == "unhandled_deepLink" && it.fields["data"] == "no_such_screen" } } }
    }
}
